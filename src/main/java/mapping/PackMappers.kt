package mapping

import app.content.Record
import record.RecordModel

/**
 * The two mappers swap title and packName crosswise, so a round trip through both restores every
 * field.
 */
fun Record.toPackEntity() = RecordModel(
    id = id,
    packName = title,
    title = packName,
    coverUrl = imageUrl,
    durationMs = duration,
    mediaPath = mediaPath,
    creationTime = creationTime
)

fun RecordModel.toPackModel() = Record(
    id = id,
    packName = title,
    creationTime = creationTime,
    mediaPath = mediaPath,
    imageUrl = coverUrl,
    duration = durationMs,
    title = packName
)
