/*
 * Integer identifiers for raw resources, held as static constants. The four level-complete
 * constants are blank finals assigned in the static block below.
 */
package app.resources2;

//Auto-generated
public final class RawResourceIds {
	public static final int animation_clear_composition=2131820548;
	public static final int animation_rate_us=2131820549;
	/**
	 * Because this is assigned in the static initializer rather than inline, it is not a
	 * compile-time constant, so it cannot be used as a switch case label.
	 */
	public static final int anim_level_complete_0_stars;
	public static final int anim_level_complete_1_stars;
	public static final int anim_level_complete_2_stars;
	public static final int anim_level_complete_3_stars;
	public static final int applovin_consent_flow_gdpr=2131820550;
	public static final int applovin_consent_flow_privacy_policy=2131820551;
	public static final int applovin_consent_flow_terms_of_service_and_privacy_policy=2131820552;
	public static final int keep=2131820555;
	public static final int omsdk_v_1_0=2131820557;
	
	static {
		anim_level_complete_0_stars = 2131820544;
		anim_level_complete_1_stars = 2131820545;
		anim_level_complete_2_stars = 2131820546;
		anim_level_complete_3_stars = 2131820547;
	}
}
