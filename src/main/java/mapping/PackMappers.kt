/*
 * Converts between Record and RecordModel in both directions, renaming imageUrl to coverUrl and
 * duration to durationMs. All other fields are copied by name.
 */
package mapping

import app.content.Record
import record.RecordModel

fun Record.toPackEntity() = RecordModel(
    id = id,
    packName = packName,
    title = title,
    coverUrl = imageUrl,
    durationMs = duration,
    mediaPath = mediaPath,
    creationTime = creationTime
)

fun RecordModel.toPackModel() = Record(
    id = id,
    packName = packName,
    creationTime = creationTime,
    mediaPath = mediaPath,
    imageUrl = coverUrl,
    duration = durationMs,
    title = title
)
