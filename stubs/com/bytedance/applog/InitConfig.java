/* Stand-in for the TouTiao (Ocean Engine) AppLog SDK's settings (com.bytedance.applog.InitConfig), which no registry serves. */
package com.bytedance.applog;

/**
 * Holds the settings that AppLog.init logs.
 */
public class InitConfig {

    final String aid;
    final String appName;
    int uriConfig;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String aid, String appName) {
        this.aid = aid;
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
