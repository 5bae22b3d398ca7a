// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.CcpaConsent): the US privacy string.
package com.yahoo.ads;

public class CcpaConsent extends Consent {
    public CcpaConsent(String consentString) {
        super(consentString);
    }
}
