package clock;

/**
 * Production {@link TimeSource}. Delegates to
 * {@link System#currentTimeMillis}.
 */
public class SystemTimeSource implements TimeSource {
  public static SystemTimeSource instance;

  /**
   * Returns the singleton time source instance for use in production.
   */
  public static SystemTimeSource getInstance() {
    // Instances hold no state, so if two threads each create one, they behave the same.
    if (instance == null) {
      instance = new SystemTimeSource();
    }
    return instance;
  }

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
