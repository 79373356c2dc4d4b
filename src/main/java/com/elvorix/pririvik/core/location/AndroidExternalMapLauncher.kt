package com.elvorix.pririvik.core.location

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the point in the device's map app through a geo: intent, with the label as the pin name
 * when one is given. Returns false when no app can show it.
 */
class AndroidExternalMapLauncher(
    context: Context
) : ExternalMapLauncher {
    private val applicationContext = context.applicationContext

    override fun openLocation(point: GeoPoint, label: String?): Boolean {
        val coordinates = "${point.latitude},${point.longitude}"
        val query = label?.let { "$coordinates(${Uri.encode(it)})" } ?: coordinates
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$coordinates?q=$query"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            applicationContext.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }
}
