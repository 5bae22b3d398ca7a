/*
 * Reports whether consent has been given, alongside a policy version string.
 */
package app.consent

interface ConsentState {

    fun isConsentGiven(): Boolean

    fun getPolicyVersion(): String

}
