/*
 * Pairs a title with a URL, both lateinit, so reading either before it is assigned throws.
 */
package com.dradario.gdpr.st

import promo.annotations.FieldAlias

internal class PrivacyLink {
    @FieldAlias("title")
    lateinit var title: String

    @FieldAlias("url")
    lateinit var url: String
}
