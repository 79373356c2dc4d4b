/*
 * Builds a ClientSessionInfo that describes this install: platform, device name, OS version, app
 * version, language and time zone. The language is the user's saved app-language choice, falling
 * back to the current language when none is saved. Every call reads fresh values and creates its
 * helper providers anew.
 */
package com.elvorix.pririvik.features.login

import android.content.Context
import android.os.Build
import com.elvorix.pririvik.core.appinfo.AndroidAppInfoProvider
import com.elvorix.pririvik.core.i18n.AndroidAppLanguagePreferenceStore
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.login.domain.ClientSessionInfo
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import java.util.TimeZone

class AndroidClientSessionInfoProvider(
    private val context: Context
) : ClientSessionInfoProvider {
    override fun currentSessionInfo(): ClientSessionInfo {
        val savedLanguage = AndroidAppLanguagePreferenceStore(context).savedLanguage()
            ?: AndroidAppLanguageProvider().currentLanguage()

        return ClientSessionInfo(
            platform = AppPlatform.Android.configurationValue,
            device = androidDeviceName(),
            systemVersion = androidSystemVersion(),
            appVersion = AndroidAppInfoProvider(context).currentAppInfo().versionName,
            language = savedLanguage.persistenceKey,
            timeZone = androidTimeZone()
        )
    }

    /**
     * Avoids repeating the brand. For example, "Google" with "Google Pixel 8" gives "Google Pixel
     * 8", and "samsung" with "SM-S911B" gives "samsung SM-S911B". A blank manufacturer and model
     * give the fallback name.
     */
    private fun androidDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty().trim()
        val model = Build.MODEL.orEmpty().trim()
        return when {
            manufacturer.isBlank() -> model.ifBlank { UnknownDevice }
            model.startsWith(manufacturer, ignoreCase = true) -> model
            else -> "$manufacturer $model"
        }.ifBlank { UnknownDevice }
    }

    /**
     * If RELEASE is blank, trimming leaves just "Android".
     */
    private fun androidSystemVersion(): String =
        "Android ${Build.VERSION.RELEASE}".trim()

    /**
     * The ids GMT and UTC, in any case, are normalized to the IANA name Etc/UTC. Any other id
     * passes through unchanged, and a blank id becomes "Unknown".
     */
    private fun androidTimeZone(): String =
        TimeZone.getDefault().id.trim().let { timeZoneId ->
            when {
                timeZoneId.equals("GMT", ignoreCase = true) -> UtcIanaTimeZone
                timeZoneId.equals("UTC", ignoreCase = true) -> UtcIanaTimeZone
                else -> timeZoneId.ifBlank { UnknownIanaTimeZone }
            }
        }

    private companion object {
        const val UnknownDevice = "android"
        const val UnknownIanaTimeZone = "Unknown"
        const val UtcIanaTimeZone = "Etc/UTC"
    }
}
