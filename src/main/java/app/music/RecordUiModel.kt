package app.music

import java.io.Serializable

/**
 * Serializable, so every field must stay serializable. The current fields are Long, String and
 * Boolean.
 */
data class RecordUiModel(
    val id: Long, // record id
    val title: String, // title
    val durationMillis: Long, // duration in milliseconds
    val isPlaying: Boolean, // play status
    val coverUrl: String, // cover url
    val mediaUrl: String, // media url
) : Serializable
