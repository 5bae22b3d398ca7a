/*
 * Carries out pending effects on the activity held by ActivityHolder. Parameter effects open the
 * send-email screen, browser and share effects both open the FAQ activity with their URL, and the
 * close-app effect clears consent. Reload, clear and open-page effects, among others, fall to the
 * else branch and do nothing.
 */
package app.settings.support

import app.consent.ConsentFlow
import app.lifecycle2.ActivityHolder
import app.settings.model.SendEmailParams
import app.state2.PendingEffect
import app.util2.MailIntents
import app.webmail.UserParams as EmailDraft
import app.webmail.Web2WebParams as EmailOptions
import com.dradario.layers.feature.settings.ui.FaqActivity
import com.dradario.layers.feature.settings.ui.SendEmailActivity
import faq.BaseFaqActivity as FaqActivity2
import io.reactivex.functions.Consumer
class SupportEffectHandler(
  private val activityHolder: ActivityHolder,
  private val consentManager: ConsentFlow
) : Consumer<PendingEffect> {

  override fun accept(news: PendingEffect) {
    when (news) {
      is PendingEffect.ApplyParamsEffect -> openSendEmail(news.params)
      is PendingEffect.OpenBrowserEffect -> openFaq(news.url)
      is PendingEffect.ShareTextEffect -> openFaq(news.url)
      is PendingEffect.CloseAppEffect -> showConsent()
      else -> Unit
    }
  }

  /**
   * Only the premium flag goes into the draft; the email options are defaults and
   * shouldHideSystemUi is false.
   */
  private fun openSendEmail(params: SendEmailParams) = MailIntents.sendEmail(
          activity = activityHolder.activityToBind,
          userParams = EmailDraft(params.isPremium),
          web2WebParams = EmailOptions(),
          sendEmailActivityClass = SendEmailActivity::class.java,
          shouldHideSystemUi = false
  )

  private fun openFaq(url: String) = FaqActivity2.open(activityHolder.activityToBind, url, FaqActivity::class.java,  false)

  private fun showConsent() = consentManager.clearConsent()
}
