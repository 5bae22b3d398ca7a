package clock;

/**
 * Gets the current time in milliseconds.
 */
public interface TimeSource {

  /**
   * Returns the current time in milliseconds.
   */
  public long currentTimeMillis();
}
