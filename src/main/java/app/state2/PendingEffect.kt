/*
 * A sealed set of effects: closing, reloading and clearing carry no data, and the others carry
 * email params or a URL.
 */
package app.state2

import app.settings.model.SendEmailParams

sealed class PendingEffect {

    object CloseAppEffect : PendingEffect()
    object ReloadEffect : PendingEffect()
    class ApplyParamsEffect(val params: SendEmailParams) : PendingEffect()
    class OpenBrowserEffect(val url: String) : PendingEffect()
    class ShareTextEffect(val url: String) : PendingEffect()
    object ClearEffect : PendingEffect()
    class OpenPageEffect(val url: String) : PendingEffect()
}
