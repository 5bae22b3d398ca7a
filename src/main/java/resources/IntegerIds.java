/*
 * Integer resource ID constants; multi_choice_levels is assigned in the static block, so it is no
 * compile-time constant.
 */
package resources;

public final class IntegerIds {
  public static final int al_exo_playback_speeds = 2130903040;

  public static final int al_exo_speed_multiplied_by_100 = 2130903041;

  public static final int multi_choice_levels;

  static {
    multi_choice_levels = 2130903044;
  }
}
