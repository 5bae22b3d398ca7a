package crashreporting;

import android.util.Log;

/**
 * A simple logger that writes messages to the Android logcat. Messages are filtered by log
 * level and specific tag.
 */
public class CrashLogger {

  /**
   * Shared instance returned by getInstance. Changing its minLevel affects every caller.
   */
  public static final CrashLogger defaultLogger = new CrashLogger("FirebaseCrashlytics");
  public final String tag;
  public int minLevel;

  public CrashLogger(String tag) {
    this.tag = tag;
    // Defaults to INFO, so verbose output appears only when logcat's per-tag setting enables it.
    this.minLevel = Log.INFO;
  }

  public static CrashLogger getInstance() {
    return defaultLogger;
  }

  public final boolean isLoggable(final int level) {
    // A level passes if it is at or above minLevel, or if Log.isLoggable enables it for this tag.
    // Either condition is enough.
    return minLevel <= level || Log.isLoggable(tag, level);
  }

  public void logVerbose(String msg, Throwable ex) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(tag, msg, ex);
    }
  }

  public void logVerbose(String msg) {
    logVerbose(msg, null);
  }

  public void logDebug(String msg, Throwable ex) {
    // Debug messages are only checked against the level, never written to logcat.
    isLoggable(Log.DEBUG);
  }

  public void logDebug(String msg) {
    logDebug(msg, null);
  }

  public void logInfo(String msg, Throwable ex) {
    if (isLoggable(Log.INFO)) {
      Log.i(tag, msg, ex);
    }
  }

  public void logInfo(String msg) {
    logInfo(msg, null);
  }

  public void logWarn(String msg, Throwable ex) {
    if (isLoggable(Log.WARN)) {
      Log.w(tag, msg, ex);
    }
  }

  public void logWarn(String msg) {
    logWarn(msg, null);
  }

  public void logError(String msg, Throwable ex) {
    if (isLoggable(Log.ERROR)) {
      Log.e(tag, msg, ex);
    }
  }

  public void logError(String msg) {
    logError(msg, null);
  }
}
