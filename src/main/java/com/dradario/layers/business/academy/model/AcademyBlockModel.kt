/*
 * Row, column and block id as a Keep-annotated, Java-serializable data class.
 */
package com.dradario.layers.business.academy.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AcademyBlockModel(
    val row: Int,
    val column: Int,
    val blockId: Int
) : Serializable
