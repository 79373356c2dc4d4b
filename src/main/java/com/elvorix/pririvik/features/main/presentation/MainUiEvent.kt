/*
 * One-off events from the main screen. They cover session change, logout sound and navigation, and
 * success or error messages for admin mode, club creation and sport events.
 */
package com.elvorix.pririvik.features.main.presentation

/**
 * Sealed, so a when over it must cover all twelve objects or add an else branch. No object carries
 * data, so events of the same kind are equal.
 */
sealed interface MainUiEvent {
    data object SessionChanged : MainUiEvent
    data object PlayLogoutSound : MainUiEvent
    data object NavigateToLogin : MainUiEvent
    data object ShowLogoutError : MainUiEvent
    data object ShowAdminModeEnterError : MainUiEvent
    data object ShowAdminModeExitError : MainUiEvent
    data object ShowClubCreated : MainUiEvent
    data object ShowSportEventCreated : MainUiEvent
    data object ShowSportEventCreateError : MainUiEvent
    data object ShowSportEventSaved : MainUiEvent
    data object ShowSportEventSaveError : MainUiEvent
    data object ShowSportEventLoadError : MainUiEvent
}
