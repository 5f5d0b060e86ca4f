/*
 * Application class that, in the app's main process, stores static handles to the context, a
 * main-thread Handler and itself. In that process it also initializes preferences, the Vault path,
 * the DBFlow database and the ad helpers. AppMetrica is activated in every process. The static
 * getters return null before onCreate and in any process that skipped that setup.
 */
package com.lorvatra.esfilemanager.filemanager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.Utils.PreferenceUtils;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.facebook.AudienceNetworkInitializeHelper;
import com.pritelor.developers.library.edit.ForegroundDetector;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;

public class FilemanagerApp extends Application {
    public static FilemanagerApp sInstance;
    /**
     * Holds the base context, which is kept separately from context, the application context.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    static Context context;

    /**
     * Returns null until onCreate has run in the main process.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Setup runs only when the current process name equals the package name, so secondary
        // processes of the app skip it.
        if (isMainProcess()) {
            // Set before PreferenceUtils.init, which receives this value.
            context = getApplicationContext();
            Hawk.init(this).build();
            PreferenceUtils.init(context);
            // The app's external data folder on the primary volume.
            Constant.VAULT_PATH = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + getPackageName() + "/Vault").getPath();
            applicationContext = getBaseContext();
            new ForegroundDetector(this);
            // The Handler posts to the main thread's looper.
            applicationHandler = new Handler(applicationContext.getMainLooper());
            sInstance = this;
            // Installs a VM policy with no checks enabled, replacing any policy set earlier.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            FlowManager.init(new FlowConfig.Builder(this).build());

            AudienceNetworkInitializeHelper.initialize(this);
            new TinyDB(this).putInt(AppClass.APPVERSION, 1);
        }


        // Initializing the AppMetrica SDK.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .withLogs().withCrashReporting(true).withAppVersion("1.0")
                .build();
        // This runs outside the main-process check, so every process activates metrics.
        YandexMetrica.activate(this, config);
        YandexMetrica.enableActivityAutoTracking(this);
    }

    public static FilemanagerApp getInstance() {
        return sInstance;
    }

    private boolean isMainProcess() {
        return getPackageName().equals(getProcessNames());
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null if none matches,
     * which makes isMainProcess false.
     */
    public String getProcessNames() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
