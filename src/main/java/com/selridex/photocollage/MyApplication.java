/*
 * Application subclass that, when the process starts, stores itself as a static singleton, changes
 * the file-URI StrictMode policy on API 24 and later, and creates the app-open ad manager and
 * logging setup that screens reach through getInstance().
 */
package com.selridex.photocollage;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.ads.AdSettings;
import com.selridex.photocollage.utils.admanager.AppOpenAdManager;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    public static MyApplication instance = null;
    public AppOpenAdManager appOpenAdManager;

    public static MyApplication getInstance() {
        return MyApplication.instance;
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return this.appOpenAdManager;
    }

    public void initUtilCodeConfig(){
        // Builds the logging configuration and logs it at info level: console output for every
        // level, file logging off, bordered headers and one stack frame per header.
        LogUtils.i(LogUtils.getConfig()
                .setLogSwitch(true)
                .setConsoleSwitch(true)
                .setGlobalTag(null)
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("")
                .setBorderSwitch(true)
                .setConsoleFilter(LogUtils.V)
                .setFileFilter(LogUtils.V)
                .setStackDeep(1)
                .toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.instance = this;
        // Setting a VM policy that only detects file-URI exposure replaces the policy the platform
        // installs on API 24 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }
        // Passes an empty array, so the ad SDK gets no data processing options.
        AdSettings.setDataProcessingOptions(new String[0]);
        this.appOpenAdManager = new AppOpenAdManager(this);
        Utils.init(this);
        initUtilCodeConfig();
    }
}
