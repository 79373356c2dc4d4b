package com.elvorix.pririvik.features.clubs.presentation

sealed interface ClubsUiEvent {
    data class CreateNextClubRound(val clubId: Int) : ClubsUiEvent
    data class AttendanceConfirmed(val origin: AttendanceConfirmationOrigin) : ClubsUiEvent
    /**
     * Origin may be null here, unlike AttendanceConfirmed, which always carries where confirmation
     * started.
     */
    data class AttendanceOverlap(val origin: AttendanceConfirmationOrigin? = null) : ClubsUiEvent
    data class AttendanceCapacityReached(
        val origin: AttendanceConfirmationOrigin? = null
    ) : ClubsUiEvent
    data object SportEventDeleted : ClubsUiEvent
}
