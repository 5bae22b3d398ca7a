/*
 * Stands in for a native crash reporter that may not exist yet by wrapping a DeferredComponent.
 * The constructor registers a callback that stores the component in an AtomicReference once it is
 * available. The query methods read that reference and fall back to false or to empty session
 * files while it is still null. openSession does not read the reference and instead hands its call
 * to whenAvailable, so it is not dropped while the reference is null.
 */
package crashreporting;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import component.DeferredComponent;
import session.SessionInfo;

/**
 * Provides deferred availability for native statistics implementations.
 */
public final class DeferredNativeReporter implements NativeReporter {
  /**
   * Null until the whenAvailable callback sets it; isAvailable, hasCrashDataFor and
   * getSessionFiles read it without locking.
   */
  public final AtomicReference<NativeReporter> nativeReporter = new AtomicReference<>(null);
  public final DeferredComponent<NativeReporter> nativeComponentProvider;
  /**
   * Shared fallback that getSessionFiles returns before the component arrives; every directory
   * getter on it returns null, so callers must check each File.
   */
  public static final SessionFiles emptyFiles = new NoOpFiles();

  public static final class NoOpFiles implements SessionFiles {

    @Override
    public File getFilesDir() {
      return null;
    }

    @Override
    public File getMetadataDir() {
      return null;
    }

    @Override
    public File getSignalDir() {
      return null;
    }

    @Override
    public File getReportsDir() {
      return null;
    }

    @Override
    public File getSessionsDir() {
      return null;
    }

    @Override
    public File getDumpDir() {
      return null;
    }
  }

  public DeferredNativeReporter(final DeferredComponent<NativeReporter> nativeComponentProvider) {
    this.nativeComponentProvider = nativeComponentProvider;
    nativeComponentProvider.whenAvailable(
        component -> {
          CrashLogger.getInstance().logDebug("Crashlytics native component now available.");
          // The AtomicReference set makes the reporter visible to later reads on any thread.
          nativeReporter.set((NativeReporter) component.get());
        });
  }

  @Override
  public boolean isAvailable() {
    final NativeReporter currentReporter = nativeReporter.get();
    // Both a set reference and the reporter's own isAvailable are needed for true.
    return currentReporter != null && currentReporter.isAvailable();
  }

  @Override
  public boolean hasCrashDataFor(@NonNull String sessionId) {
    final NativeReporter currentReporter = nativeReporter.get();
    return currentReporter != null && currentReporter.hasCrashDataFor(sessionId);
  }

  @Override
  public void openSession(
      @NonNull final String sessionId,
      @NonNull final String generator,
      final long startedAtSeconds,
      @NonNull final SessionInfo reportInformation) {
    CrashLogger.getInstance().logVerbose("Deferring native open session: " + sessionId);

    // Runs through the provider rather than the cached reference, so the session is opened on the
    // component once it becomes available.
    nativeComponentProvider.whenAvailable(
        component -> {
          final NativeReporter currentReporter = (NativeReporter) component.get();
          currentReporter.openSession(sessionId, generator, startedAtSeconds, reportInformation);
        });
  }

  @Override
  @NonNull
  public SessionFiles getSessionFiles(@NonNull String sessionId) {
    final NativeReporter currentReporter = nativeReporter.get();
    // Returns the shared emptyFiles instead of null, which keeps the @NonNull contract.
    return currentReporter == null ? emptyFiles : currentReporter.getSessionFiles(sessionId);
  }
}
