// Stand-in for Yahoo Mobile SDK's logger (com.yahoo.ads.Logger), which no registry serves: only the
// members the app calls. Writes to android.util.Log at or above the set level.
package com.yahoo.ads;

import android.util.Log;

public class Logger {
    private static volatile int logLevel = Log.INFO;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> owner) {
        return new Logger("YAS-" + owner.getSimpleName());
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isLogLevelEnabled(int level) {
        return level >= logLevel;
    }

    public static String logLevelToString(int level) {
        switch (level) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            case Log.ASSERT: return "ASSERT";
            default: return "UNKNOWN";
        }
    }

    public void v(String message) {
        if (isLogLevelEnabled(Log.VERBOSE)) Log.v(tag, message);
    }

    public void d(String message) {
        if (isLogLevelEnabled(Log.DEBUG)) Log.d(tag, message);
    }

    public void i(String message) {
        if (isLogLevelEnabled(Log.INFO)) Log.i(tag, message);
    }

    public void w(String message) {
        if (isLogLevelEnabled(Log.WARN)) Log.w(tag, message);
    }

    public void e(String message) {
        if (isLogLevelEnabled(Log.ERROR)) Log.e(tag, message);
    }

    public void e(String message, Throwable error) {
        if (isLogLevelEnabled(Log.ERROR)) Log.e(tag, message, error);
    }

    /** Sent on the "com.yahoo.ads.loglevel.change" topic. */
    public static class LogLevelChangeEvent {
        public final int level;

        public LogLevelChangeEvent(int level) {
            this.level = level;
        }
    }
}
