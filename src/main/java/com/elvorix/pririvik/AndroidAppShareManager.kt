/*
 * Shares an invitation as plain text by placing the subject and body in an ACTION_SEND intent and
 * showing it through a system chooser with the caller's title.
 */
package com.elvorix.pririvik

import android.content.Context
import android.content.Intent

import com.elvorix.pririvik.core.platform.AppShareManager

class AndroidAppShareManager(private val context: Context) : AppShareManager {
    override fun shareInvitation(subject: String, body: String, chooserTitle: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            type = PlainTextMimeType
        }

        // The chooser asks the user to pick a target app each time instead of going straight to a
        // remembered default.
        context.startActivity(Intent.createChooser(shareIntent, chooserTitle))
    }

    override val requiresUserGesture: Boolean = false

    private companion object {
        const val PlainTextMimeType = "text/plain"
    }
}
