package onboarding

import android.app.Activity
import android.util.Base64
import app.billing.PlayBillingProvider
import app.billing2.ActivityLifecycleTracker
import app.billing2.Product
import app.component3.ComponentInjector
import app.di4.AppComponent
import app.premium.PremiumSettings
import billing.exception.PurchaseCanceledException
import billing.exception.PurchaseException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import onboarding.PromoType2
import onboarding.Screens.settleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import purchase.NoOpProductListener
import sellator.Environment2
import sellator.SellaTorClient
import sellator.SellatorManager
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature

/**
 * The app's purchaser over the Play Billing stand-in. The store answers the
 * paywall product's price, a purchase ends cancelled by the user, and premium stays off, also when
 * the store reports a purchase the app's key cannot verify and the sibling-app check fails to reach
 * its host. A purchase signed with the key a provider is given counts as owned.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sku = "1year3dtrial49.99"

    private fun keys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    /** The store reports [sku] as bought, signed with [keys]. */
    private fun reportPurchase(keys: KeyPair) {
        val json = """{"orderId": "GPA.1", "productId": "$sku", "purchaseToken": "token", "acknowledged": true}"""
        val signature = Signature.getInstance("SHA1withRSA").run { initSign(keys.private); update(json.toByteArray()); sign() }
        BillingClient.ownedPurchases += Purchase(json, Base64.encodeToString(signature, Base64.NO_WRAP))
    }

    @After
    fun nothingBought() = BillingClient.ownedPurchases.clear()

    @Test
    fun theStoreAnswersThePriceAndEveryPurchaseEndsCancelled() {
        reportPurchase(keys())
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        Robolectric.buildActivity(RootActivity::class.java).setup()
        val deps = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        // As the app's start-up does, the store's products are asked for once it is initialized.
        val initialized = deps.localSettings.observeInitialized().test()
        settleUntil("store initialized") { initialized.values().lastOrNull() == true }

        val product = deps.localSettings.queryProduct(sku).test()
        settleUntil("price") { product.valueCount() == 1 }
        product.values().single().run { assertEquals(listOf("\$49.99", "P1Y", 3), listOf(price, subscriptionPeriod, freeTrialPeriod!!.days)) }

        val purchase = deps.localSettings.purchaseProduct(sku, PromoType2.PREMIUM_PROMO).test()
        settleUntil("purchase ended") { purchase.errorCount() == 1 }
        assertTrue((purchase.errors().single() as PurchaseException).causeException is PurchaseCanceledException)
        assertFalse(deps.billing.hasPremium.blockingGet())
        assertFalse(SellatorManager(SellaTorClient(Environment2.PROD), app.packageName) { "user" }.isEnabled())
    }

    @Test
    fun aReportedPurchaseIsOwnedOnlyWhenItsSignatureVerifies() {
        val signer = keys()
        reportPurchase(signer)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        fun ownedWithKey(keys: KeyPair): Boolean {
            val store = PlayBillingProvider(app, Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP), false, ActivityLifecycleTracker(activity))
            var ready = false
            store.initProducts(listOf(Product(sku, Product.ProductType.SUBSCRIPTION)), NoOpProductListener(), { ready = true }, { throw it })
            settleUntil("store ready") { ready }
            return store.containsProduct(Product(sku))
        }
        assertTrue(ownedWithKey(signer))
        assertFalse(ownedWithKey(keys()))
    }
}
