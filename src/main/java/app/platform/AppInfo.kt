/*
 * Consent state that reports a fixed policy version string and never reports consent as given.
 */
package app.platform

import app.consent.ConsentState

class AppInfo : ConsentState {
    override fun getPolicyVersion() = "beat.maker.studio.make.your.own.music.song.creator"
    override fun isConsentGiven(): Boolean = false
}
