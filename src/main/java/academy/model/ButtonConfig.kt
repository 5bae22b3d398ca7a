/*
 * Serializable, mutable holder of a button's type string, label text and position.
 */
package academy.model

import java.io.Serializable

class ButtonConfig(
    var type: String,
    var buttonText: String,
    var position: Int
) : Serializable
