/*
 * Sets up the process-wide application object. attachBaseContext installs multidex support before
 * other code runs. onCreate then hands off to onCreateApp, which runs the framework onCreate,
 * publishes the static instance and checks the manifest's application class name. Only after that
 * does it initialize attribution, analytics and deferred app-link fetching, in that order.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.drarotra.javaLibrary.adjust.AdjustWrapper;
import com.drarotra.javaLibrary.facebook.FacebookWrapper;
import com.drarotra.javaLibrary.thinking.ThinkingWrapper;

public class CrazyCoinApplication extends Application {

    private String TAG = "CrazyCoinApplication";
    private static CrazyCoinApplication _instance;
    /**
     * Returns null until onCreateApp has stored the instance, so code that runs before
     * Application.onCreate gets nothing.
     */
    public static CrazyCoinApplication getInstance(){
        return _instance;
    }

    public static void onCreateApp(CrazyCoinApplication app) {
        // A static method cannot call super directly, so this private helper forwards to
        // Application.onCreate.
        app.superOnCreate();
        _instance = app;
        app.verifyAPKValidate();
        AdjustWrapper.getInstance().initApplication(app);
        ThinkingWrapper.getInstance().initApplication(app);
        FacebookWrapper.getInstance().fetchDeferredAppLinkData(app);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/unity3d/player/CrazyCoinApplication;->onCreate()V");
        // Runs before onCreateApp, so the hook sees the application before the framework onCreate.
        DexBridge.appClassOnCreateBefore(this);
        onCreateApp(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    // Fails hard if the manifest declares a different application class.
    private void verifyAPKValidate() {
        PackageInfo pkin = null;
        try {
            pkin = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the package lookup failed, pkin stays null and the check is skipped rather than
        // thrown.
        if (pkin != null && !"com.unity3d.player.CrazyCoinApplication".equals(pkin.applicationInfo.className)) {
            throw new AssertionError("Application is not validate!");
        }
    }

}
