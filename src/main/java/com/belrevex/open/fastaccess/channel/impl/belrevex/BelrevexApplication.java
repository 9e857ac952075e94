/*
 * Sets up the application process. MultiDex is installed as soon as the base context is attached.
 * On create, the build package info is read and its channel info is passed to the UC, GDT and
 * Baidu initialisers, in that order.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;

public class BelrevexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(getApplicationContext());
        // UcUtil is given the Application itself rather than the application context, because its
        // init passes an Application to GismConfig.newBuilder.
        UcUtil.init(this,buildPackageInfo.getChannelInfo());
        GDTUtil.init(getApplicationContext(), buildPackageInfo.getChannelInfo());
        BaiduUtil.init(getApplicationContext(),buildPackageInfo.getChannelInfo());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
