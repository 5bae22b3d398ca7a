/*
 * Maps each Record of a list to a RecordModel; observeRecords applies it to every emission.
 */
package repository

import app.content.Record
import mapping.toPackEntity as toModel
import record.RecordModel

internal object RecordModelListMapper : (List<Record>) -> List<RecordModel> {
    override fun invoke(records: List<Record>): List<RecordModel> {
        return records.map(Record::toModel)
    }
}
