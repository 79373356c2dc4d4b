/*
 * Settings screen state for updates and invitations; defaults mean no check yet, no install or web
 * URL, and an idle invitation.
 */
package com.elvorix.pririvik.features.settings.presentation

internal data class SettingsUpdateUiState(
    val status: SettingsUpdateStatus = SettingsUpdateStatus.NotChecked,
    val androidInstallUrl: String? = null,
    val webUrl: String? = null,
    val invitationStatus: SettingsInvitationStatus = SettingsInvitationStatus.Idle,
)
