/* Stand-in for the UC (Gism) ad-tracking SDK's settings (com.gism.sdk.GismConfig), which no registry serves. */
package com.gism.sdk;

import android.app.Application;

/**
 * Holds the settings that GismSDK.init logs.
 */
public class GismConfig {

    final String appID;
    final String appName;
    final String appChannel;

    private GismConfig(Builder builder) {
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    /**
     * This stub ignores the application argument, unlike the UC SDK's builder, which keeps it for
     * the SDK to use.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {

        private String appID;
        private String appName;
        private String appChannel;

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
