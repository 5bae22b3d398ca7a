// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.Consent): a privacy consent of one kind.
package com.yahoo.ads;

public abstract class Consent {
    private final String consentString;

    protected Consent(String consentString) {
        this.consentString = consentString;
    }

    public String getConsentString() {
        return consentString;
    }
}
