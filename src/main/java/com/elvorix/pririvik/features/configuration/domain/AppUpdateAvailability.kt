/*
 * Update status: up to date, an update with its published version and a non-null link, or
 * unavailable.
 */
package com.elvorix.pririvik.features.configuration.domain

sealed interface AppUpdateAvailability {
    data object UpToDate : AppUpdateAvailability

    data class UpdateAvailable(
        val publishedVersion: String,
        val updateUrl: String,
    ) : AppUpdateAvailability

    data object Unavailable : AppUpdateAvailability
}
