package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

/**
 * Every callback gets the card's sportEvent along with its own arguments, so one set of handlers
 * can serve a whole list of cards. The AnimatedVisibilityScope receiver means this can only be
 * called inside animated-visibility content.
 */
@Composable
internal fun AnimatedVisibilityScope.SportEventCardContent(
    sportEvent: AgendaSportEvent,
    userAttendanceStatus: AttendanceStatus?,
    onAttendanceChanged: (AgendaSportEvent, AttendanceStatus) -> Unit,
    standaloneParticipantsState: AgendaStandaloneParticipantsUiState?,
    onStandaloneParticipantSearchQueryChanged: (AgendaSportEvent, String) -> Unit,
    onStandaloneParticipantAdded: (AgendaSportEvent, Int) -> Unit,
    onStandaloneParticipantInvited: (AgendaSportEvent, Int) -> Unit,
    onStandaloneParticipantRemoved: (AgendaSportEvent, Int) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (AgendaSportEvent, Int) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (AgendaSportEvent, Int) -> Unit,
    onStandaloneParticipantTeamChanged: (AgendaSportEvent, Int, StandaloneSportEventTeamSide?) -> Unit,
    onStandaloneParticipantPositionChanged: (AgendaSportEvent, Int, String?) -> Unit,
    onStandaloneParticipantResultChanged: (AgendaSportEvent, Int, Long?) -> Unit,
    onStandaloneSportEventCallUpClosed: (AgendaSportEvent) -> Unit,
    onStandaloneSportEventFinished: (AgendaSportEvent, SportEventResultSubmission) -> Unit
) {
    Column(
        modifier = Modifier.padding(
            start = PririVikTheme.tokens.spacing.lg,
            top = PririVikTheme.tokens.spacing.md,
            end = PririVikTheme.tokens.spacing.lg,
            bottom = PririVikTheme.tokens.spacing.lg,
        ),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        HorizontalDivider()

        // When attendance cannot be confirmed, no attendance control is drawn.
        if (sportEvent.canConfirmAttendance()) {
            // The control is shown whenever attendance can be confirmed, but the attending and
            // injured choices are enabled separately, so either can be greyed out. status is the
            // event's own attendance, while selectedChoice is the user's and may be null.
            AttendanceSwipeControl(
                sportInfo = sportEvent.sportInfo,
                objectImageUrl = sportEvent.sportInfo.assets.objectImage,
                status = sportEvent.attendanceStatus,
                selectedChoice = userAttendanceStatus,
                onChoiceSelected = { onAttendanceChanged(sportEvent, it) },
                attendingEnabled = sportEvent.canSelectAttendingFromCard(),
                injuredEnabled = sportEvent.canSelectInjuredFromCard(),
            )
        }

        // The participants panel is independent of the attendance control, so a card can show
        // both, either, or neither. A club event still gets the panel when individual results are
        // editable.
        if (sportEvent.isIndependentSportEvent || sportEvent.hasEditableIndividualParticipantResults()) {
            // hasClub is true only when the event carries a clubId.
            StandaloneSportEventParticipantsPanel(
                // Without a loaded state, only the first field is set; the rest keep their defaults.
                state = standaloneParticipantsState ?: AgendaStandaloneParticipantsUiState(true),
                sportEventId = sportEvent.sportInfo.id,
                hasClub = sportEvent.clubId != null,
                onSearchQueryChanged = { query -> onStandaloneParticipantSearchQueryChanged(sportEvent, query) },
                onAddParticipant = { userId -> onStandaloneParticipantAdded(sportEvent, userId) },
                onInviteParticipant = { userId -> onStandaloneParticipantInvited(sportEvent, userId) },
                onRemoveParticipant = { userId -> onStandaloneParticipantRemoved(sportEvent, userId) },
                onAcceptJoinRequest = { userId -> onStandaloneParticipantJoinRequestAccepted(sportEvent, userId) },
                onRejectJoinRequest = { userId -> onStandaloneParticipantJoinRequestRejected(sportEvent, userId) },
                onTeamSelected = { userId, side -> onStandaloneParticipantTeamChanged(sportEvent, userId, side) },
                onPositionChanged = { userId, position -> onStandaloneParticipantPositionChanged(sportEvent, userId, position) },
                onResultChanged = { userId, result -> onStandaloneParticipantResultChanged(sportEvent, userId, result) },
                onCallUpClosed = { onStandaloneSportEventCallUpClosed(sportEvent) },
                onSportEventFinished = { result -> onStandaloneSportEventFinished(sportEvent, result) },
            )
        }
    }
}
