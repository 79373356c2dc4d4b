/*
 * Loads the app configuration and turns it into an optional-update result for the installed
 * version. Any failed load becomes Unavailable. A loaded configuration that lacks a published
 * version or an update link counts as UpToDate, not Unavailable.
 */
package com.elvorix.pririvik.features.configuration.domain

import com.elvorix.pririvik.core.appinfo.AppInfo

class CheckAppUpdateAvailabilityUseCase(
    private val loadAppConfiguration: LoadAppConfigurationUseCase
) {
    suspend operator fun invoke(appInfo: AppInfo): AppUpdateAvailability {
        return when (val result = loadAppConfiguration()) {
            is AppConfigurationResult.Success -> result.appConfiguration.toAvailability(appInfo)
            AppConfigurationResult.InvalidPayload,
            AppConfigurationResult.NetworkUnavailable,
            is AppConfigurationResult.ServiceUnavailable -> AppUpdateAvailability.Unavailable
        }
    }

    private fun AppConfiguration.toAvailability(appInfo: AppInfo): AppUpdateAvailability {
        val normalizedVersion = publishedVersion?.trim().orEmpty()
        val normalizedUrl = updateUrl?.trim().orEmpty()
        // The values are trimmed before this check, so whitespace-only values such as "  " count
        // as missing. The update that is offered carries the trimmed version and URL.
        if (normalizedVersion.isBlank() || normalizedUrl.isBlank()) {
            return AppUpdateAvailability.UpToDate
        }

        return if (AppVersionComparator.isLowerThan(appInfo.versionName, normalizedVersion)) {
            AppUpdateAvailability.UpdateAvailable(
                publishedVersion = normalizedVersion,
                updateUrl = normalizedUrl
            )
        } else {
            AppUpdateAvailability.UpToDate
        }
    }
}
