/*
 * Holds seven fixed int constants named after font faces, numbered consecutively from 2131296256
 * to 2131296262 in alphabetical name order.
 */
package app.resources;

public final class FontResources {
  public static final int noto_sans = 2131296256;

  public static final int noto_sans_black = 2131296257;

  public static final int noto_sans_bold = 2131296258;

  public static final int noto_sans_light = 2131296259;

  public static final int noto_sans_medium = 2131296260;

  public static final int noto_sans_regular = 2131296261;

  public static final int roboto_medium_numbers = 2131296262;
}
