/*
 * Offers static Android helpers for the Unity layer: checking whether a package is installed,
 * launching another app, opening a downloaded APK in the system installer and testing Wi-Fi.
 * StartAnotherApp falls back to IsAppInstalled and reports the result to Unity through
 * MainActivity. The other helpers work on their own, using only the Context passed in.
 */
package com.game.channel.hl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ControlApk {

    /**
     * A null or empty name returns false without asking the PackageManager; otherwise the method
     * gathers every installed package name and checks the list, so "com.example.game" gives true
     * only if it appears.
     */
    public static boolean IsAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        } else {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    pName.add(pinfo.get(i).packageName);
                }
            }
            return pName.contains(packageName);
        }
    }

    public static void StartAnotherApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // If the package has a launch intent, the app is started and nothing is sent to Unity.
        if (intent != null) {
            context.startActivity(intent);
        } else {
            // This branch runs only when there is no launch intent, so "YES" means installed but
            // not launchable and "NO" means not installed.
            boolean isInstalled = IsAppInstalled(context, packageName);
            if (!isInstalled) {
                MainActivity.AndSentToUnity(Constants.CODE_IS_IN_App_Installed, "NO");//未安装
            } else {
                MainActivity.AndSentToUnity(Constants.CODE_IS_IN_App_Installed, "YES");//已安装
            }
        }
    }

    @SuppressLint("LongLogTag")
    public static void InstallApk(Context context, String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(savePath);
        // A missing file is not treated as an error; the intent is still built and started.
        if (file.exists()) {
            Log.i(Constants.TAG, "有 apkFile: " + savePath);
        }
        Log.i(Constants.TAG, "111111111111111111111111");
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(Constants.TAG, "222222222222222222222222222222");

            String authority = context.getPackageName() + ".FileProvider";
            Log.i(Constants.TAG, "333333333333333333333333333333333333");
            apkUri = FileProvider.getUriForFile(context, authority, file);//通过FileProvider创建一个content类型的Uri
            Log.i(Constants.TAG, "44444444444444444444444444444444444");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Log.i(Constants.TAG, "555555555555555555555555555555555");
        } else {
            apkUri = Uri.fromFile(file);
            Log.i(Constants.TAG, "6666666666666666666666666666666666666");
        }
        Log.i(Constants.TAG, "77777777777777777777777777777777777777777");
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        Log.i(Constants.TAG, "88888888888888888888888888888888888888888");
        context.startActivity(intent);
        Log.i(Constants.TAG, "99999999999999999999999999999999999999999999101");
    }

    /**
     * Returns false for a null context or when no Wi-Fi NetworkInfo is reported, and true only
     * when Wi-Fi is connected.
     */
    public static boolean GetIsWifiConnected(Context context) {

        boolean isWifi = false;

        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isWifi = networkInfo.isConnected();
            }
        }

        return isWifi;
    }

}
