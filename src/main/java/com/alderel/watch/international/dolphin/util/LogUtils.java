/*
 * Routes app logging through the Orhanobut logger with two adapters, one for the console and one
 * for disk, gated by three static flags read from AppSettings. init must run before any message
 * reaches either adapter. It calls refreshFlags first, and the adapters read the flags on every
 * message, so a later refreshFlags changes output without reinstalling anything. Every level
 * method funnels into log(int, ...), which drops all messages while loggingEnabled is false; the
 * disk adapter also drops anything below INFO.
 */
package com.alderel.watch.international.dolphin.util;

import android.os.HandlerThread;
import android.util.Log;

import com.alderel.watch.international.dolphin.StoragePaths;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;

public final class LogUtils {
    /**
     * These flags are public and mutable. A write from any caller takes effect on the next
     * message, because log() and both adapters read them each time.
     */
    public static boolean loggingEnabled = false;
    public static boolean consoleLogEnabled = false;
    public static boolean fileLogEnabled = false;

    private static final String LOG_DIR = StoragePaths.LOG_DIR_PATH;

    public static void init() {
        refreshFlags();

        //console logging

        com.orhanobut.logger.PrettyFormatStrategy consoleFormat = com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(5)
                .methodOffset(2)
                .tag("TntLogUtils")
                .build();

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(consoleFormat) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return loggingEnabled && consoleLogEnabled;
            }
        });

        //file logging
        // getLooper() returns null until the thread is started, so start() must come before the
        // handler is built.
        HandlerThread handlerThread = new HandlerThread("AndroidFileLogger." + LOG_DIR);
        handlerThread.start();

        // The writer handler runs on the thread started above and is passed 512,000 (1024 × 1000 /
        // 2) as its size value.
        HandlerLogger.LogWriterHandler handler = new HandlerLogger.LogWriterHandler(
                handlerThread.getLooper(),
                LOG_DIR,
                1024 * 1000 / 2 // 500k
        );

        com.orhanobut.logger.CsvFormatStrategy diskFormat = com.orhanobut.logger.CsvFormatStrategy.newBuilder()
                .tag("TntLogUtils")
                .logStrategy(new HandlerLogger(handler))
                .build();

        // Example: with all three flags on, debug(...) reaches only the console, since DEBUG is
        // below INFO; info(...) reaches both console and disk.
        com.orhanobut.logger.Logger.addLogAdapter(new DiskLogAdapter(diskFormat) {

            @Override
            public boolean isLoggable(int priority, String tag) {
                return loggingEnabled && fileLogEnabled && priority >= Log.INFO;
            }

        });
    }

    /**
     * Reads all three settings through AppSettings.peekInstance(), so settings must be available
     * when this runs. The separate com.valmedex logger is switched by the console flag alone.
     */
    public static void refreshFlags() {
        loggingEnabled = AppSettings.peekInstance().isLogFunOn();
        consoleLogEnabled = AppSettings.peekInstance().isLogPrintOn();
        fileLogEnabled = AppSettings.peekInstance().isLogSaveOn();

        com.valmedex.client.util.Logger.setEnabled(consoleLogEnabled);
    }

    /**
     * Checks the master flag before calling the logger, so disabled logging skips all formatting.
     * The adapters then apply their own flags. A null tag leaves tagging to each format strategy,
     * which uses TntLogUtils here.
     */
    public static void log(int priority, String tag, String message, Throwable t) {
        if (!loggingEnabled) return;

        com.orhanobut.logger.Logger.log(priority, tag, message, t);
    }

    //error tier
    public static void error(String msg) {
        log(Log.ERROR, /*default*/null, msg, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void error(String msg, Throwable t) {
        log(Log.ERROR, /*default*/null, msg, t);
    }

    //warn tier
    public static void warn(String msg) {
        log(Log.WARN, /*default*/null, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    //info tier
    public static void info(String msg) {
        log(Log.INFO, /*default*/null, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    //debug tier
    public static void debug(String msg) {
        log(Log.DEBUG, /*default*/null, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    //verbose tier
    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    //other names callers use for the tiers above
    public static void log(String msg) {
        // The plain log(...) names map to the debug tier, so their output never reaches the disk
        // file.
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    /**
     * trace is the only verbose call that takes no tag.
     */
    public static void trace(String msg) {
        log(Log.VERBOSE, /*default*/null, msg, null);
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void warnWithCause(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void errorWithTag(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Passes a null message, so the logger uses the throwable's stack trace alone as the message
     * body; printError below does the same.
     */
    public static void exception(String tag, Throwable t) {
        error(tag, null, t);
    }

    public static void printError(String tag, Throwable t) {
        error(tag, null, t);
    }
}
