package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class AgendaViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AgendaUiState())

    private fun AgendaSportEvent.removePendingJoinRequest(sportEventId: String, userId: Int): AgendaSportEvent {
        if (id != sportEventId) return this
        // Every pending request from this user is removed, and only on the matching event.
        return copy(pendingJoinRequests = pendingJoinRequests.filterNot { it.userId == userId })
    }

    private fun refreshStandaloneParticipantsIfLoaded(sportEventId: String) {
        // Participants are reloaded only when they were already fetched for this event. The forced
        // load skips any cached copy.
        if (_uiState.value.standaloneParticipants.containsKey(sportEventId)) {
            loadStandaloneSportEventParticipants(sportEventId, force = true)
        }
    }

    private fun applyStandaloneParticipants(
        sportEventId: String,
        participants: StandaloneSportEventParticipants,
    ) {
        val attending = participants.players.count { it.attendanceStatus == AttendanceStatus.Attending }
        // If the current user is not among the players they are treated as Pending. The invited
        // flag below is true only when the current user is listed as Pending.
        val currentUserStatus = participants.players
            .firstOrNull { it.isCurrentUser }
            ?.attendanceStatus
            ?: AttendanceStatus.Pending
        // The same registration values are applied to the next event and to every day section, and
        // the participants are cached so that later refreshes can find them.
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.updateStandaloneSportEventRegistration(
                    sportEventId = sportEventId,
                    attendanceStatus = currentUserStatus,
                    attendanceAttendingCount = attending,
                    isUserInvited = participants.players.any { it.isCurrentUser && it.attendanceStatus == AttendanceStatus.Pending },
                    canRefundCreditsOnDelete = participants.canRefundCreditsOnDelete,
                ),
                daySections = state.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { sportEvent ->
                            sportEvent.updateStandaloneSportEventRegistration(
                                sportEventId = sportEventId,
                                attendanceStatus = currentUserStatus,
                                attendanceAttendingCount = attending,
                                isUserInvited = participants.players.any { it.isCurrentUser && it.attendanceStatus == AttendanceStatus.Pending },
                                canRefundCreditsOnDelete = participants.canRefundCreditsOnDelete,
                            )
                        },
                    )
                },
                standaloneParticipants = state.standaloneParticipants + (sportEventId to AgendaStandaloneParticipantsUiState(participants = participants)),
            )
        }
    }

    private fun AgendaSportEvent.updateAttendance(
        sportEventId: String,
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        if (id != sportEventId) return this
        return copy(attendanceStatus = attendanceStatus)
    }

    private fun AgendaSportEvent.updateCalledUpSportEventAttendance(
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        if (!isUserCalledUp) return this
        return copyWithAdjustedAttendance(attendanceStatus)
    }

    private fun AgendaSportEvent.clearUserInjuredStatusAndUpdateSportEvent(
        sportEventId: String,
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        // The target event takes the new status. Other called-up events where the user was Injured
        // go back to Pending, so the injury mark does not stay on them.
        if (id == sportEventId) return copyWithAdjustedAttendance(attendanceStatus)
        if (isUserCalledUp && this.attendanceStatus == AttendanceStatus.Injured) {
            return copyWithAdjustedAttendance(AttendanceStatus.Pending)
        }
        return this
    }

    private fun AgendaSportEvent.copyWithAdjustedAttendance(
        newAttendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        val currentStatus = attendanceStatus
        // When the status does not change the counts are left alone, because adjusting them would
        // add to and take from the same bucket.
        if (currentStatus == newAttendanceStatus) {
            return copy(
                isUserInvited = if (newAttendanceStatus == AttendanceStatus.Pending) isUserInvited else false,
                pendingKind = if (newAttendanceStatus == AttendanceStatus.Pending) pendingKind else null,
            )
        }
        // Any status other than Pending clears the invitation flag and pendingKind, since both
        // only describe an unanswered state.
        return copy(
            isUserInvited = if (newAttendanceStatus == AttendanceStatus.Pending) isUserInvited else false,
            pendingKind = if (newAttendanceStatus == AttendanceStatus.Pending) pendingKind else null,
            attendanceStatus = newAttendanceStatus,
            attendanceAttendingCount = adjustAttendanceCount(
                count = attendanceAttendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.Attending,
            ),
            attendanceNotAttendingCount = adjustAttendanceCount(
                count = attendanceNotAttendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.NotAttending,
            ),
            attendancePendingCount = adjustAttendanceCount(
                count = attendancePendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.Pending,
            ),
        )
    }

    /**
     * A null count means the total is unknown and stays null rather than being guessed. Otherwise
     * the old status leaves its bucket and the new one enters it. For example, with 3 pending and
     * 5 attending, going Pending to Attending gives pending 3-1+0=2 and attending 5+0+1=6. The
     * result is clamped at 0 so a stale count cannot go negative.
     */
    private fun adjustAttendanceCount(
        count: Int?,
        oldStatus: AttendanceStatus,
        newStatus: AttendanceStatus,
        bucket: AttendanceCountBucket,
    ): Int? {
        if (count == null) return null
        val oldDelta = if (oldStatus.belongsTo(bucket)) -1 else 0
        val newDelta = if (newStatus.belongsTo(bucket)) 1 else 0
        return maxOf(0, count + oldDelta + newDelta)
    }

    private fun AttendanceStatus.belongsTo(bucket: AttendanceCountBucket): Boolean =
        when (bucket) {
            AttendanceCountBucket.Attending -> this == AttendanceStatus.Attending
            // Injured is counted with NotAttending, so switching between Injured and NotAttending
            // leaves every count unchanged.
            AttendanceCountBucket.NotAttending -> this == AttendanceStatus.NotAttending || this == AttendanceStatus.Injured
            AttendanceCountBucket.Pending -> this == AttendanceStatus.Pending
        }

    private fun AgendaSportEvent.updateStandaloneSportEventRegistration(
        sportEventId: String,
        attendanceStatus: AttendanceStatus?,
        attendanceAttendingCount: Int?,
        isUserInvited: Boolean,
        canRefundCreditsOnDelete: Boolean? = null,
    ): AgendaSportEvent {
        // Only the matching independent event is changed. Called-up events keep their own counts.
        if (id != sportEventId || !isIndependentSportEvent) return this
        return copy(
            attendanceStatus = attendanceStatus,
            attendanceAttendingCount = attendanceAttendingCount,
            isUserInvited = isUserInvited,
            pendingKind = if (attendanceStatus == AttendanceStatus.Pending && isUserInvited) {
                StandaloneSportEventPendingKind.Invitation
            } else {
                null
            },
            canRefundCreditsOnDelete = canRefundCreditsOnDelete ?: this.canRefundCreditsOnDelete,
        )
    }

    private fun AgendaSportEvent.canConfirmAttendanceFromReminder(): Boolean =
        (isUserCalledUp || isUserInvited) &&
            status == SportEventStatus.CallUpOpen &&
            pendingKind != StandaloneSportEventPendingKind.JoinRequest

    private fun AgendaSportEvent.isAvailableFromReminder(): Boolean =
        dayLabel != AgendaDayLabel.Past &&
            status != SportEventStatus.Cancelled &&
            status != SportEventStatus.Finished

    private fun AgendaSportEvent.isAvailableFromAttendanceChangeNotification(): Boolean =
        dayLabel != AgendaDayLabel.Past &&
            status != SportEventStatus.Cancelled &&
            status != SportEventStatus.Finished

    private fun MutableStateFlow<AgendaUiState>.updateStandaloneParticipantsState(
        sportEventId: String,
        transform: (AgendaStandaloneParticipantsUiState) -> AgendaStandaloneParticipantsUiState,
    ) {
        update { state ->
            val participantsState = state.standaloneParticipants[sportEventId] ?: AgendaStandaloneParticipantsUiState()
            state.copy(
                standaloneParticipants = state.standaloneParticipants + (sportEventId to transform(participantsState)),
            )
        }
    }

    private enum class AttendanceCountBucket {
        Attending,
        NotAttending,
        Pending,
    }

    private companion object {
        /**
         * The date comes from the device's current time zone, so it can differ from the date at
         * the event's location.
         */
        fun today(): LocalDate =
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }
}
