package overlay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.presentation.EventPublisher
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.draratix.galleryAddPic as addPictureToGallery
import app.draratix.getRequestedPermissions
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the file path and content uri of a pending camera capture between showImageChooser and
 * processActivityResult.
 */
class ImageCapturer : ImageCapturing {
    private var imagePath: String? = null
    private var imageUri: String? = null

    /**
     * Also records the file path in imagePath as a side effect. createTempFile appends unique
     * characters to the prefix, so two calls within the same second do not collide.
     */
    fun createImageFile(context: Context): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save the file's path
            imagePath = absolutePath
        }
    }

    /**
     * Called with the result of the chooser started by showImageChooser().
     * Publishes the uri of the chosen or captured image as an imageCaptured event.
     */
    override suspend fun processActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        eventSink: EventPublisher
    ) {
        // 1 is the request code passed by showImageChooser()
        if (requestCode == 1) {
            DraraTixLog.d("processActivityResult REQUEST_IMAGE_CAPTURE returned with result code $resultCode")

            // A cancelled or failed result still publishes an event with an empty url, so the
            // listener always gets an answer.
            if (resultCode != Activity.RESULT_OK) {
                eventSink.publishEvent("imageCaptured", mapOf("url" to ""))
                return
            }

            // Distinguish between images opened from file chooser
            // vs camera capture
            try {
                val fileUri: String
                // A data string means the user picked an existing file. Null means the camera
                // wrote to the EXTRA_OUTPUT uri stored earlier.
                val uri: String? = data?.dataString
                if (uri != null) {
                    fileUri = uri
                } else {
                    imagePath?.let { pathForCleanup ->
                        withContext(Dispatchers.IO) {
                            addPictureToGallery(pathForCleanup, context)
                        }
                    }
                    // The url is empty if no capture uri was stored.
                    fileUri = imageUri ?: ""
                }

                // Both fields are cleared so a later result cannot reuse a stale capture.
                imagePath = null
                imageUri = null

                eventSink.publishEvent("imageCaptured", mapOf("url" to fileUri))
            } catch (ex: Exception) {
                DraraTixLog.e("Problem processing activity result.", ex)
                // Any exception is reported as an empty url, matching the cancelled case.
                eventSink.publishEvent("imageCaptured", mapOf("url" to ""))
            }
        }
    }

    /**
     * Opens a chooser for picking an image from the filesystem or, where allowed,
     * capturing one with the camera.
     */
    override fun showImageChooser(activity: Activity) {
        val applicationContext = activity.applicationContext

        // The camera is offered unless CAMERA is requested in the manifest but not granted.
        val hasCamera = !(getRequestedPermissions(applicationContext)
            .contains(Manifest.permission.CAMERA) &&
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        val cameraIntent = if (hasCamera) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // If the file cannot be created, the camera option is dropped and the chooser still
            // offers the file picker.
            val photoFile: File? = try {
                createImageFile(activity.applicationContext)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                DraraTixLog.e("Unable to create Image File", ex)
                null
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                imagePath = it.absolutePath
                // The authority must match the FileProvider declared in the manifest: the package
                // name plus this suffix.
                val photoURI: Uri = FileProvider.getUriForFile(
                    activity,
                    activity.applicationContext.packageName + ".com.draratix.android.hyprmxfileprovider",
                    it
                )
                imageUri = photoURI.toString()
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }?.run {
                takePictureIntent
            }
        } else {
            DraraTixLog.d("Unable to create camera intent")
            null
        }

        val getFileIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        // The array is empty when no camera intent could be built.
        val fileIntent = listOfNotNull(cameraIntent).toTypedArray()
        val pickerIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, getFileIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            putExtra(Intent.EXTRA_INITIAL_INTENTS, fileIntent)
        }
        // Request code 1 must match the check in processActivityResult.
        activity.startActivityForResult(pickerIntent, 1)
    }

}
