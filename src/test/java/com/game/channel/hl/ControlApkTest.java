/*
 * Tests the static helpers of ControlApk against Robolectric's shadow package manager, activity
 * starter, connectivity manager and the Unity player stub, with no real device. Each test first
 * shapes the shadow state, then calls one helper and checks what it started, sent to Unity or
 * returned. The install helper is the shared setup: it registers a package and, when asked, a
 * launcher activity for it, so tests can tell "installed" apart from "installed and launchable".
 */
package com.game.channel.hl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ControlApkTest {

    /**
     * One Robolectric application serves as the Context for every helper call and as the owner of
     * the shadows that tests read back from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the shadow package manager; with launchable set, also registers a
     * resolvable launcher activity for it.
     */
    private void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without this block the package is installed but no MAIN/LAUNCHER intent limited to it
        // resolves, so nothing can be started for it.
        if (launchable) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = pkg;
            resolve.activityInfo.name = pkg + ".Main";
            // The intent is restricted to the package, so the ResolveInfo answers only a launcher
            // query for this one package, naming the activity pkg + ".Main".
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
        }
    }

    @Test
    public void isAppInstalled() {
        install("com.other.game", false);
        assertTrue(ControlApk.IsAppInstalled(app, "com.other.game"));
        assertFalse(ControlApk.IsAppInstalled(app, "com.missing.game"));
        // An empty package name matches no installed package and must give false, not an
        // exception.
        assertFalse(ControlApk.IsAppInstalled(app, ""));
    }

    @Test
    public void startAnotherAppLaunchesAnInstalledApp() {
        install("com.other.game", true);
        ControlApk.StartAnotherApp(app, "com.other.game");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.other.game", started.getComponent().getPackageName());
    }

    @Test
    public void startAnotherAppTellsUnityWhenMissing() {
        ControlApk.StartAnotherApp(app, "com.missing.game");
        // Nothing is started for a package that was never installed; the helper reports to Unity
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The exact text is pinned: the method AndroidSDK.AndroidCallBack with a JSON body of code
        // 12 and msg "NO".
        assertEquals("AndroidSDK.AndroidCallBack({\"code\":12,\"msg\":\"NO\"})", UnityPlayer.lastMessage);
    }

    @Test
    public void installApkSendsAContentUriWithReadPermission() throws Exception {
        File apk = new File(app.getFilesDir(), "game.apk");
        apk.createNewFile();
        ControlApk.InstallApk(app, apk.getPath());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content", started.getData().getScheme());
        assertEquals(app.getPackageName() + ".FileProvider", started.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // Flags form a bit set, so the read-grant bit is checked by masking rather than by
        // equality.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void getIsWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ControlApk.GetIsWifiConnected(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ControlApk.GetIsWifiConnected(app));
        // With no wifi NetworkInfo at all, the helper must answer false rather than fail on the
        // missing info.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(ControlApk.GetIsWifiConnected(app));
        // A null Context also gives false.
        assertFalse(ControlApk.GetIsWifiConnected(null));
    }
}
