// Stand-in for Flurry Analytics (com.flurry.android.FlurryConsent): GDPR scope and consent strings.
package com.flurry.android;

import java.util.Map;

/**
 * Keeps the GDPR-scope flag and consent-string map from its constructor and returns both as given.
 */
public class FlurryConsent {
    private final boolean gdprScope;
    private final Map<String, String> consentStrings;

    public FlurryConsent(boolean gdprScope, Map<String, String> consentStrings) {
        this.gdprScope = gdprScope;
        this.consentStrings = consentStrings;
    }

    public boolean isGdprScope() {
        return gdprScope;
    }

    public Map<String, String> getConsentStrings() {
        return consentStrings;
    }
}
