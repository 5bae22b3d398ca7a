package staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException
import com.facebook.FacebookException
import com.facebook.HttpMethod
/**
 * Represents a request to upload a staging resource
 */
object StagingResourceRequests {
    /**
     * Create a GraphRequest instance which uploads a file to the staging resources.
     *
     * @param accessToken The access token to use when uploading the file
     * @param imageUri The file in which to put on the staging area.
     * It must be a file: or content: Uri.
     * @param callback a callback that will be called when the request is completed to handle
     * success or error conditions
     * @return A request that is ready to be executed
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun createFromUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // A file: Uri without a path is not handled here; it reaches the throw below, since it is
        // not a content: Uri either.
        val imagePath = imageUri.path
        if (Utility.isFileUri(imageUri) && imagePath != null) {
            return createFromFile(accessToken, File(imagePath), callback)
        }
        if (Utility.isContentUri(imageUri)) {
            // The Uri itself is passed on rather than opened here, and the MIME type is always
            // declared as image/png whatever the content is.
            val resourceWithMimeType = GraphRequest.ParcelableResourceWithMimeType(
                imageUri,
                "image/png"
            )
            val parameters =
                Bundle(1)
            // Same "file" key, endpoint and POST as createFromFile, so both kinds of Uri produce
            // equivalent requests.
            parameters.putParcelable("file", resourceWithMimeType)
            return GraphRequest(
                accessToken, "me/staging_resources",
                parameters, HttpMethod.POST, callback
            )
        }
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }

    /**
     * Create a GraphRequest instance which uploads a file to the staging resources.
     *
     * @param accessToken The access token to use when uploading the file
     * @param file        The file in which to put on the staging area
     * @param callback    a callback that will be called when the request is completed to handle
     * success or error conditions
     * @return A request that is ready to be executed
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun createFromFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // A missing file makes this throw FileNotFoundException before any request is built, which
        // is why both factory methods declare it.
        val fd = ParcelFileDescriptor
            .open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resourceWithMimeType = GraphRequest.ParcelableResourceWithMimeType(
            fd, "image/png"
        )
        val parameters = Bundle(1)
        parameters.putParcelable("file", resourceWithMimeType)
        return GraphRequest(
            accessToken, "me/staging_resources",
            parameters, HttpMethod.POST, callback
        )
    }
}
