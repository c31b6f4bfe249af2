/*
 * Prepares the SDK at startup. The constructor stores the application context, a Handler and this
 * instance in static fields, and it can install a crash reporter. init() then resolves absolute
 * paths for two native libraries and queues the start of the service manager. All of this state is
 * static, so other code reads appContext, mainHandler and the library paths directly. The
 * constructor must run before init(), because init() reads appContext. init() does its work once
 * per process, because the first call clears initPending.
 */
package com.duowan.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.duowan.mobile.service.ServiceManager;
import com.duowan.mobile.service.UncaughtExceptionReporter;
import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SdkBootstrap {

    /**
     * Set by each constructor call, so the most recently constructed instance's context is the one
     * init() uses.
     */
    public static Context appContext;
    public static Handler mainHandler;
    private static UncaughtExceptionReporter crashHandler;
	public static SurfaceView videoSurfaceView = null;
	public static Surface videoSurface = null;
    public static AtomicBoolean loaded = new AtomicBoolean();
    /**
     * These stay null until init() runs. They also stay null afterwards on API levels below 9,
     * where neither path is resolved.
     */
    public static String abstractPathlibSL;
    public static String abstractPathlibEGL;
    public static AtomicBoolean busy = new AtomicBoolean(false);
    public static boolean initInProgress = false;
    private static AtomicReference<SdkBootstrap> instance;
    private static AtomicReference<YYApp.IYYSdkMsgListener> msgListener;
    /**
     * Starts true and is set to false by the first init() call, so every later call skips the
     * body.
     */
    public static AtomicBoolean initPending = new AtomicBoolean(true);
    private static final int platformVersion = Build.VERSION.SDK_INT;

    static {
    	instance = new AtomicReference<SdkBootstrap>();
        msgListener = new AtomicReference<YYApp.IYYSdkMsgListener>();
    }

    /**
     * noCrashHandler is unboxed by the comparison below, so it must not be null. new Handler()
     * binds to the calling thread's Looper, so the constructor must run on a thread that has one.
     */
    public SdkBootstrap(Context context, Boolean noCrashHandler) {
        // Each construction replaces the stored instance and clears any message listener
        // registered earlier.
        instance.set(this);
        msgListener.set(null);
        SdkBootstrap.appContext = context;
        mainHandler = new Handler();
        
        if(noCrashHandler == false) {
            // The current default handler is captured before it is replaced and is handed to the
            // reporter together with the context.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            crashHandler = new UncaughtExceptionReporter(handler, context);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * Reads ApplicationInfo.nativeLibraryDir through reflection. If that field cannot be read, or
     * the file is not in that directory, it returns dataDir/lib/name without checking that this
     * file exists. For example, with dataDir /data/data/app and name libsldev.so, the fallback is
     * /data/data/app/lib/libsldev.so.
     */
    private File findNativeLibrary(ApplicationInfo applicationInfo,
            String name) {
        YYSdkLogger.debug(this, "Dir " + applicationInfo.dataDir);
        try {
            Field field = ApplicationInfo.class
                    .getField("nativeLibraryDir");
            File file = new File((String)(field.get(applicationInfo)), name);
            if (file.exists()) {
                YYSdkLogger.debug(this, "Found native lib using clean way");
                return file;
            }
        } catch (Exception e) {
            YYSdkLogger.debugFormat(this, "Cant get field for native lib dir", e);
        }
        // fall back to the lib folder below the data directory
        return new File(applicationInfo.dataDir, "lib" + File.separator + name);
    }

    public final void init() {
        // compareAndSet lets only one caller, even across threads, enter the body. A second call
        // goes straight to resetting initInProgress.
        if (initPending.compareAndSet(true, false)) {
            // calc init time cost
            YYSdkLogger.info("startup", "ready to start init");
            long startTime = System.currentTimeMillis();
            YYSdkLogger.info("startup", "init begin");

            YYSdkLogger
                    .infoFormat("startup", "PLATFORM_VERSION = %d", platformVersion);
            // Get library file path
            // Android 2.3 and above
            if (platformVersion >= 9) {
                File file0;
                try {
                    // Looks up this package's own ApplicationInfo so the library is searched where
                    // the package's native code is installed.
                    file0 = findNativeLibrary(appContext
                            .getPackageManager().getPackageInfo(
                                    appContext
                                            .getPackageName(), 0
                                            ).applicationInfo, "libsldev.so");
                } catch (PackageManager.NameNotFoundException e) {
                    YYSdkLogger.debug(this,
                            "Can not find version of current package, fallback");
                    // The parent of getFilesDir() is the app's data directory, so this fallback
                    // builds the same lib/libsldev.so path as the one inside findNativeLibrary.
                    file0 = new File(appContext.getFilesDir()
                            .getParent(), "lib" + File.separator
                            + "libsldev.so");
                }
                YYSdkLogger.debug(this, "Get abs path of libsldev.so "
                        + file0.getAbsolutePath());
                abstractPathlibSL = file0.getAbsolutePath();
            }

            YYSdkLogger.info("startup", "abstractPathlibSL = "
                    + abstractPathlibSL);

            // Repeats the lookup above for libegldev.so, under the same API level test and with
            // the same fallback.
            if (platformVersion >= 9) {
                File file0;
                try {
                    file0 = findNativeLibrary(appContext
                            .getPackageManager().getPackageInfo(
                                    appContext
                                            .getPackageName(), 0
                                            ).applicationInfo, "libegldev.so");
                } catch (PackageManager.NameNotFoundException e) {
                    YYSdkLogger.debug(this,
                            "Can not find version of current package, fallback");
                    file0 = new File(appContext.getFilesDir()
                            .getParent(), "lib" + File.separator
                            + "libegldev.so");
                }
                YYSdkLogger.debug(this, "Get abs path of libegldev.so "
                        + file0.getAbsolutePath());
                abstractPathlibEGL = file0.getAbsolutePath();
            }

            YYSdkLogger.info("startup", "abstractPahtLibEGL = "
                    + abstractPathlibEGL);

            // The elapsed time covers only the two path lookups, not the service start queued
            // next.
            long endTime = System.currentTimeMillis();
            YYSdkLogger.debugFormat("startup", "sync init done,%d",
                    endTime - startTime);

            // The service manager start is handed to ServiceManager.post instead of being called
            // inline, and this happens only after both library paths are set.
            ServiceManager.post(new Runnable() {
                public void run() {
                    ServiceManager.getInstance().start();
                }
            });
        }

        // Runs on every call, including calls where the body was skipped.
        initInProgress = false;
    }

}
