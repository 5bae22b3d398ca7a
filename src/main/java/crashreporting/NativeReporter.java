package crashreporting;

import androidx.annotation.NonNull;

import session.SessionInfo;

/**
 * Interfaces related to native-initiated statistics reporting.
 */
public interface NativeReporter {

  /**
   * Checks whether the Native reporting is available.
   */
  boolean isAvailable();

  /**
   * Returns whether crash data exists for the given session.
   */
  boolean hasCrashDataFor(@NonNull String sessionId);

  /**
   * Opens a report session for a native-initiated crash.
   */
  void openSession(
      @NonNull String sessionId,
      @NonNull String generator,
      long startedAtSeconds,
      @NonNull SessionInfo reportInformation);

  /**
   * Returns the files of the given session.
   */
  @NonNull
  SessionFiles getSessionFiles(@NonNull String sessionId);
}
