package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * The SDK's part of the game's Application: it creates the running channel's
 * AccessChannelApplication (in the package of the channel's implementation, when the channel has
 * one) and hands it attachBaseContext and onCreate, unless the game's Application already is the
 * channel's own.
 */
public class FastSdkApplication extends Application {

    private AbstractApplicationImpl channelApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(base);
        String implClassName = buildPackageInfo.getChannelInterfaceImplClassName();
        try {
            channelApplication = (AbstractApplicationImpl) Class.forName(implClassName.substring(0, implClassName.lastIndexOf('.'))
                    + ".AccessChannelApplication").newInstance();
        } catch (Exception e) {
            LogUtil.d("no channel application for " + implClassName);
            return;
        }
        if (channelApplication.isInheritedChannelApplication(this)) {
            channelApplication = null;
        } else {
            channelApplication.attachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelApplication != null) {
            channelApplication.onApplicationCreate(this);
        }
    }
}
