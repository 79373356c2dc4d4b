package com.elvorix.pririvik.features.clubs.presentation

sealed interface ClubsUiEvent {
    data class CreateNextClubRound(val clubId: Int) : ClubsUiEvent
    data class AttendanceChanged(val origin: AttendanceConfirmationOrigin) : ClubsUiEvent
    /**
     * Origin may be null here, unlike AttendanceChanged, which always carries where confirmation
     * started.
     */
    data class AttendanceSportEventOverlap(val origin: AttendanceConfirmationOrigin? = null) : ClubsUiEvent
    data class AttendanceSportEventCapacityReached(
        val origin: AttendanceConfirmationOrigin? = null
    ) : ClubsUiEvent
    data object SportEventDeleted : ClubsUiEvent
    /** The user's credits changed (a club created with its cost). */
    data object CreditsChanged : ClubsUiEvent
}
