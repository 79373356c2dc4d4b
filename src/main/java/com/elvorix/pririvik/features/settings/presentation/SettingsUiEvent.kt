/*
 * One-off events for the settings screen; ShareInvitation carries the invitation code.
 */
package com.elvorix.pririvik.features.settings.presentation

sealed interface SettingsUiEvent {
    data class ShareInvitation(val invitationCode: String) : SettingsUiEvent
}
