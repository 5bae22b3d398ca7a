package app.platform

import app.consent.ConsentState

class AppInfo : ConsentState {
    override val policyVersion = "beat.maker.studio.make.your.own.music.song.creator"
    /**
     * Always reports that no consent is given.
     */
    override val isConsentGiven: Boolean = false
}
