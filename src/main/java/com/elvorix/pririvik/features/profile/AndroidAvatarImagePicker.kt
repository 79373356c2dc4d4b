/*
 * Turns the Android photo picker into a suspending call. register attaches a result callback to
 * the activity, and pickAvatarImage launches the picker, then suspends on a CompletableDeferred
 * that the callback completes. The deferred is kept in pendingResult from launch to callback, so
 * only one pick can be in flight at a time. A picked URI is read fully through the content
 * resolver and returned with its display name and MIME type, while a null URI means the user
 * canceled.
 */
package com.elvorix.pririvik.features.profile

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.AvatarImagePickerResult
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import kotlinx.coroutines.CompletableDeferred
import java.io.IOException

class AndroidAvatarImagePicker(
    private val context: Context,
) : AvatarImagePicker {
    /**
     * Stays null until register runs, and while it is null pickAvatarImage returns Unavailable;
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private var launcher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Non-null only between a launch and its callback.
     */
    private var pendingResult: CompletableDeferred<AvatarImagePickerResult>? = null

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            val result = pendingResult ?: return@registerForActivityResult
            // Cleared before complete, so a caller resumed by await can start another pick without
            // hitting the Failed guard.
            pendingResult = null
            result.complete(
                if (uri == null) {
                    AvatarImagePickerResult.Canceled
                } else {
                    readSelectedImage(uri)
                },
            )
        }
    }

    override suspend fun pickAvatarImage(): AvatarImagePickerResult {
        // A second call during an open pick gets Failed at once and does not wait for the first
        // pick.
        if (pendingResult != null) return AvatarImagePickerResult.Failed
        val currentLauncher = launcher ?: return AvatarImagePickerResult.Unavailable
        val result = CompletableDeferred<AvatarImagePickerResult>()
        pendingResult = result
        currentLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        return result.await()
    }

    private fun readSelectedImage(uri: Uri): AvatarImagePickerResult {
        val bytes = try {
            // A null stream from openInputStream counts as a failure.
            val stream = context.contentResolver.openInputStream(uri) ?: return AvatarImagePickerResult.Failed
            // The whole file is read into memory, and use closes the stream even when reading
            // throws.
            stream.use { it.readBytes() }
        } catch (e: IOException) {
            return AvatarImagePickerResult.Failed
        } catch (e: SecurityException) {
            return AvatarImagePickerResult.Failed
        }
        // fileName and contentType may be null; the uploader falls back to "avatar" and
        // application/octet-stream.
        return AvatarImagePickerResult.Success(
            SelectedAvatarImage(
                fileName = displayName(uri),
                contentType = context.contentResolver.getType(uri),
                bytes = bytes,
            ),
        )
    }

    private fun displayName(uri: Uri): String? {
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        return context.contentResolver.query(uri, projection, null, null, null).use { cursor ->
            val column = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: -1
            // Returns null when the column is missing or the cursor has no rows.
            if (column < 0 || cursor?.moveToFirst() != true) null else cursor.getString(column)
        }
    }
}
