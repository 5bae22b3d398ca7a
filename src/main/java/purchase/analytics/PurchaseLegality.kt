package purchase.analytics

/**
 * Purchase legality state - NOT_DETECTED / FAKE / LEGAL.
 */
enum class PurchaseLegality {

	/**
	 * Legality was not detected.
	 */
	NOT_DETECTED,

	/**
	 * This purchase is fake.
	 */
	FAKE,

	/**
	 * This purchase is legal.
	 */
	LEGAL
}
