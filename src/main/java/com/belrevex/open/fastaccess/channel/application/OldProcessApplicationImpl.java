package com.belrevex.open.fastaccess.channel.application;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.common.Constants;

import java.io.InputStream;
import java.util.Scanner;

/**
 * What an Application needs before any channel exists: the package's build info.
 */
public class OldProcessApplicationImpl {

    /**
     * Reads channel_config.json from the assets, or the default config when it can't be read.
     */
    public static BuildPackageInfo getBuildPackageInfo(Context context) {
        String jsonConfig = Constants.defaultJsonConfig;
        try {
            InputStream is = context.getAssets().open("channel_config.json");
            jsonConfig = new Scanner(is, "utf-8").useDelimiter("\\A").next();
            is.close();
        } catch (Exception e) {
            // 读取失败时使用默认配置
        }
        return JSON.parseObject(jsonConfig, BuildPackageInfo.class);
    }
}
