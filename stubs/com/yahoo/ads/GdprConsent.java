// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.GdprConsent): the IAB TCF consent string.
package com.yahoo.ads;

public class GdprConsent extends Consent {
    public GdprConsent(String consentString) {
        super(consentString);
    }
}
