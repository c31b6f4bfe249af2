/*
 * Sets up app-wide startup in a fixed order. A file-backed log appender is installed first, into
 * both the app Logger and the SDK logger, so that every later step's log calls reach the log file.
 * The default uncaught-exception handler is then wrapped to send a crash report. After that, the
 * SDK is bootstrapped, its service is started, the SDK facade gets the version strings and log
 * directory, and the stats cache gets the channel, version, install source and a uid callback.
 */
package com.yy.app.appmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.duowan.mobile.SdkBootstrap;
import com.duowan.mobile.utils.DirectoryBase;
import com.duowan.mobile.utils.YYSdkLogger;
import com.yy.a.appmodel.codec.AppVersionUtils;
import com.yy.a.appmodel.codec.CrashLogSender;
import com.yy.androidlib.util.log.FileLogger;
import com.yy.androidlib.util.log.Logger;
import com.yy.stats.core.CacheManager;
import com.bratevik.api.SdkFacade;
import com.bratevik.base.YYSdkService;
import com.bratevik.log.ProtoLogAppender;

import java.io.File;

public class AppInitializer {

    /**
     * Channel and base version are fixed at construction and used by both the SDK facade and the
     * stats cache init.
     */
    private final String channel;
    private final String baseVersion;

    /**
     * @param baseVersion 主版本号
     * @param channel 发包渠道
     */
    public AppInitializer(String baseVersion, String channel) {
        this.baseVersion = baseVersion;
        this.channel = channel;
    }

    public final void initialize(final Application application) {
        LogAppender appender = new LogAppender(isDebugMode(application));
        Logger.setAppender(appender);
        YYSdkLogger.setLogger(appender);

        // Captured before the replacement is installed, so that after the crash report is sent the
        // crash still reaches the previous handler.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public final void uncaughtException(Thread thread, Throwable throwable) {
                Logger.error(this, "app crashed thread:%s", thread.getName(), throwable);
                // The report body is the throwable's stack trace as a string, and it is sent under
                // the fixed tag "yychat_android".
                new CrashLogSender(application, "yychat_android").sendReport(YYSdkLogger.getStackTraceString(throwable));
                defaultHandler.uncaughtException(thread, throwable);
            }
        });

        // The bootstrap is initialised before YYSdkService is started and before SdkFacade.init
        // runs.
        SdkBootstrap sdkBootstrap = new SdkBootstrap(application, true);
        sdkBootstrap.init();

        Intent intent = new Intent(application, YYSdkService.class);
        application.startService(intent);

        // The full version is the base version with the app's suffix appended; for example, base
        // "3.1" and suffix ".105" give "3.1.105".
        String versionString = (this.baseVersion + AppVersionUtils.getVersionSuffix(application));
        Logger.info(this, "versionString: %s", versionString);

        // All three strings are encoded with the platform default charset by the no-argument
        // getBytes(), and the log directory is the same one the appender writes to.
        SdkFacade
        .getInstance()
        .init(
                application,
                this.baseVersion.getBytes(),
                versionString.getBytes(),
                LogAppender.logDir.getBytes());

        String channelStr = this.channel;
        String baseVersionStr = this.baseVersion;
        // The install source is read from the application, logged under "yy_st", and then passed
        // to the stats cache next to the channel.
        String from = AppVersionUtils.getFromChannel(application);
        Log.i("yy_st", (new StringBuilder(
        "hiido from=")).append(from).toString());
        // The stats cache calls this back whenever it needs the current uid, instead of receiving
        // a uid at init time.
        UidProvider uidProvider = new UidProvider(this);

        CacheManager.getInstance().init(application, channelStr, baseVersionStr, from, uidProvider);

        Logger.info("startup", "init end");
    }

    /**
     * Returns true only when the package's ApplicationInfo has FLAG_DEBUGGABLE set. If the package
     * lookup throws, the error is logged and the result stays false.
     */
    public static boolean isDebugMode(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(AppInitializer.class, "isDebugMode call error!", e);
        }
        boolean result = false;
        if (appInfo != null) {
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                result = true;
        }
        Logger.verbose(AppInitializer.class, "isDebugMode debuggable = %b", result);
        return result;
    }

    /**
     * Adapts one FileLogger to both logging interfaces, so app and SDK messages end up in the same
     * logs.txt file.
     */
    public static final class LogAppender implements Logger.Appender, ProtoLogAppender {
        /**
         * Resolved once per process as base path/yychat/logs. Both the FileLogger and
         * SdkFacade.init use this directory.
         */
        private static final String logDir = DirectoryBase.getBasePath() + File.separator + "yychat" + File.separator + "logs";
        public static final String logFilePath = logDir + File.separator + "logs.txt";
        private FileLogger logger;

        public LogAppender(boolean useConsoleLog) {
            FileLogger.Config config = new FileLogger.Config();
            config.fileName = "logs.txt";
            // Debug builds pass level 1 and other builds pass 3. Console output is off in both
            // cases, so the constructor flag changes only the level.
            config.logLevel = (useConsoleLog ? 1 : 3);
            config.consoleOutput = false;

            logger = new FileLogger(logDir, config);
            logger.setTag("yychat");
            // The logger is started inside the constructor, so it is already running when
            // Logger.setAppender installs it.
            logger.start();
        }

        /**
         * Maps each Logger.Level to the matching FileLogger method. Any other level goes only to
         * Android's Log.w and is not written to the file.
         */
        public final void write(Logger.Level level, Object tag, String message) {
            switch (level) {
                case VERBOSE:
                    logger.verbose(tag, message);
                    break;
                case DEBUG:
                    logger.debug(tag, message);
                    break;
                case INFO:
                    logger.info(tag, message);
                    break;
                case WARN:
                    logger.warn(tag, message);
                    break;
                case ERROR:
                    logger.error(tag, message);
                    break;
                default:
                    Log.w("YYChatAppender", String.format("Unknown level to write log, level: %s, message: %s", level, message));
                    break;
            }
        }

        /**
         * The String-tagged methods from the second interface forward straight to the same
         * FileLogger.
         */
        public final void verbose(String source, String message) {
            logger.verbose(source, message);
        }

        public final void debug(String source, String message) {
            logger.debug(source, message);
        }

        public final void info(String source, String message) {
            logger.info(source, message);
        }

        public final void warn(String source, String message) {
            logger.warn(source, message);
        }

        public final void error(String source, String message) {
            logger.error(source, message);
        }

        public final void error(String source, String message, Throwable throwable) {
            logger.error(source, message, throwable);
        }
    }
}
