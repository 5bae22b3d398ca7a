package app.footer

import java.io.Serializable

/**
 * POJO for an icon in the footer.
 */
class FooterIcon(val portraitUrl: String, val height: Int, val width: Int, val link: String?) : Serializable
