/*
 * States of the settings invitation flow, held in SettingsUpdateUiState.invitationStatus.
 */
package com.elvorix.pririvik.features.settings.presentation

internal enum class SettingsInvitationStatus {
    Idle,
    Creating,
    Error,
}
