/*
 * Reuses WebViewActivity unchanged under its own activity class.
 */
package com.dradario.layers.feature.settings.ui

import app.webmail.WebViewActivity

class SendEmailActivity : WebViewActivity()
