/*
 * Lists consent dialog types with their remote names and codes; lookups are exact, so fromCode
 * falls back to NONE while fromRemoteName falls back to GDPR, even for "CCPA" in capitals.
 */
package gdpr.consent

enum class DialogType(val remoteName: String, val code: Int, val actionRequired: Boolean) {
    UNDEFINED("undefined", -1, false),
    NONE("none", 0, false),
    GDPR("gdpr", 1, true),
    CCPA("ccpa", 2, true);


    companion object {
        fun fromCode(id: Int): DialogType {
            for (f in DialogType.values()) {
                if (f.code == id) return f
            }
            return NONE
        }

        fun fromRemoteName(remoteName: String): DialogType {
            for (f in DialogType.values()) {
                if (f.remoteName == remoteName) return f
            }
            return GDPR
        }
    }
}
