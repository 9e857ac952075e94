/*
 * Wires the channel's Application hooks. attachBaseContext runs the parent step and then installs
 * MultiDex on the base context. onApplicationCreate runs the parent step and then starts the
 * UcUtil, GDTUtil and BaiduUtil helpers with the ChannelInfo taken from the build package info.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;

public class AccessChannelApplication extends AbstractApplicationImpl {

    @Override
    public boolean isInheritedChannelApplication(Application defaultApplication) {
        // True only when the host's Application already subclasses BelrevexApplication.
        return defaultApplication instanceof BelrevexApplication;
    }


    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        Context context = application.getApplicationContext();
        debugUc(context,application);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        super.attachBaseContext(application, base);
        // MultiDex.install runs after the parent attach, on the base context passed in rather than
        // on the application.
        MultiDex.install(base);
    }

    private void debugUc(Context context,Application application) {
        // All three helpers share one ChannelInfo and run in this order; UcUtil gets the
        // Application, while GDTUtil and BaiduUtil get the context.
        BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(context);
        UcUtil.init(application,buildPackageInfo.getChannelInfo());
        GDTUtil.init(context,buildPackageInfo.getChannelInfo());
        BaiduUtil.init(context,buildPackageInfo.getChannelInfo());
    }



}
