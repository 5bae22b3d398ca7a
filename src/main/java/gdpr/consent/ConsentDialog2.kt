/*
 * Pairs a dialog type with an optional minimum age, null by default.
 */
package gdpr.consent

class ConsentDialog2(val dialogType: DialogType, val minAge: Int? = null)
