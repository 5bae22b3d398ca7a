/*
 * Shares a saved record through the system chooser. It builds an ACTION_SEND intent that exposes
 * the record file as a FileProvider content URI. The intent carries a localized message with the
 * record title as both text and subject, and an audio MIME type.
 */
package app.share

import android.content.Intent
import androidx.core.content.FileProvider
import app.consent.ConsentState
import app.lifecycle2.ActivityHolder
import app.music.RecordUiModel
import mymusic.MyMusicStrings
import java.io.File

class RecordSharer(
    private val activityHolder: ActivityHolder,
    private val buildInfoProvider: ConsentState
) {

    internal fun shareRecord(record: RecordUiModel) {
        val context = activityHolder.activityToBind
        val message = record.title
        // The authority must match a FileProvider declared in the app manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        val fileProviderAuthority = "${buildInfoProvider.getPolicyVersion()}.provider"

        val text = context.getString(MyMusicStrings.my_music_share_message, message)
        // Create a basic sharing Intent
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            // Attach the record file through the FileProvider
            val uri = FileProvider.getUriForFile(
                context,
                fileProviderAuthority,
                File(record.mediaUrl)
            )
            // mediaUrl is treated as a local file path here; the file must sit under a path that
            // the provider is configured to expose.
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Set the MIME type
            type = "audio/*"
        }

        val chooserIntent = Intent.createChooser(
            sharingIntent,
            context.getString(MyMusicStrings.my_music_share_title, message)
        )
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both the send intent and the chooser carry FLAG_ACTIVITY_NEW_TASK before the chooser is
        // started from the held activity.
        context.startActivity(chooserIntent)
    }
}
