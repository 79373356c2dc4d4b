/*
 * States of the update check shown in settings; only UpdateAvailable carries data, the published
 * version and its update URL.
 */
package com.elvorix.pririvik.features.settings.presentation

internal sealed interface SettingsUpdateStatus {
    data object NotChecked : SettingsUpdateStatus
    data object Checking : SettingsUpdateStatus
    data object UpToDate : SettingsUpdateStatus
    data object Unavailable : SettingsUpdateStatus
    data class UpdateAvailable(
        val publishedVersion: String,
        val updateUrl: String,
    ) : SettingsUpdateStatus
}
