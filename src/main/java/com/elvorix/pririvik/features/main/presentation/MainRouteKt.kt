package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.platform.AppShareManager
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiState
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsUpdateUiState
import com.elvorix.pririvik.features.support.presentation.SupportUiState

// State readers and writers for the main route, the share-invitation dialog
// composables, and the callbacks that open a club or the search map from a sport event.

private fun mainUiState(state: State<MainUiState>): MainUiState = state.value

private fun appLanguage(state: State<AppLanguage>): AppLanguage = state.value

private fun agendaUiState(state: State<AgendaUiState>): AgendaUiState = state.value

private fun clubsUiState(state: State<ClubsUiState>): ClubsUiState = state.value

private fun settingsUpdateUiState(state: State<SettingsUpdateUiState>): SettingsUpdateUiState = state.value

private fun supportUiState(state: State<SupportUiState>): SupportUiState = state.value

private fun setSearchSportEventMapFocusTarget(
    state: androidx.compose.runtime.MutableState<SearchSportEventMapFocusTarget?>,
    target: SearchSportEventMapFocusTarget,
) {
    state.value = target
}

private fun searchSportEventMapFocusTarget(state: State<SearchSportEventMapFocusTarget?>): SearchSportEventMapFocusTarget? = state.value

private fun invitationCodeToShare(state: State<String?>): String? = state.value

internal fun setInvitationCodeToShare(state: androidx.compose.runtime.MutableState<String?>, value: String?) {
    state.value = value
}

private fun showImpersonationDialog(state: State<Boolean>): Boolean = state.value

private fun setShowImpersonationDialog(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun currentLogoutErrorMessage(state: State<String?>): String? = state.value

internal fun currentSportEventCreatedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventCreateErrorMessage(state: State<String?>): String? = state.value

internal fun currentClubCreatedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventSavedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventLoadErrorMessage(state: State<String?>): String? = state.value

internal fun currentSportEventSaveErrorMessage(state: State<String?>): String? = state.value

internal fun currentAdminModeExitErrorMessage(state: State<String?>): String? = state.value

internal fun currentAdminModeEnterErrorMessage(state: State<String?>): String? = state.value

private fun currentShareInvitationErrorMessage(state: State<String?>): String? = state.value

internal fun currentPendingAttendanceTargetUnavailableMessage(state: State<String?>): String? = state.value

internal fun currentPendingAttendanceAlreadyAnsweredMessage(state: State<String?>): String? = state.value

internal fun currentAttendanceSportEventOverlapMessage(state: State<String?>): String? = state.value

internal fun currentAttendanceSportEventCapacityReachedMessage(state: State<String?>): String? = state.value

@Composable
internal fun shareMessageText(shareMessage: String) {
    // Capped at 300 dp and scrollable, so a long message scrolls inside the box instead of growing
    // without limit.
    Text(
        text = shareMessage,
        modifier = Modifier
            .heightIn(max = 300.dp)
            .verticalScroll(rememberScrollState()),
    )
}

@Composable
internal fun shareInvitationButton(
    appShareManager: AppShareManager,
    shareEmailSubject: String,
    shareMessage: String,
    shareActionText: String,
    invitationCodeToShare: androidx.compose.runtime.MutableState<String?>,
) {
    // The code is cleared only after shareInvitation is called, so one tap both shares and resets
    // the pending invitation.
    TextButton(
        onClick = {
            appShareManager.shareInvitation(
                shareEmailSubject,
                shareMessage,
                shareActionText,
            )
            setInvitationCodeToShare(invitationCodeToShare, null)
        },
    ) {
        shareInvitationLabel()
    }
}

@Composable
internal fun dismissInvitationButton(invitationCodeToShare: androidx.compose.runtime.MutableState<String?>) {
    // Clears the pending code the same way as sharing, but without calling the share manager.
    TextButton(
        onClick = { setInvitationCodeToShare(invitationCodeToShare, null) },
    ) {
        dismissLabel()
    }
}

private fun onSportEventOpenClub(
    viewModel: MainViewModel,
    clubsViewModel: ClubsViewModel,
    clubsState: State<ClubsUiState>,
    sportEvent: AgendaSportEvent,
) {
    // Events without a club id do nothing: no error is reported and the tab stays the same.
    val clubId = sportEvent.clubId ?: return
    // Independent events never open a club view, even when they carry a club id.
    if (sportEvent.isIndependentSportEvent) {
        return
    }
    // Only a membership whose status is not Pending counts. A pending request is treated the same
    // as no membership.
    val hasActiveClubMembership = clubsUiState(clubsState).clubs.any { club ->
        club.id == clubId && club.membershipStatus != ClubMembershipStatus.Pending
    }
    val eventKey = sportEvent.id.toAgendaSportEventKey()
    // The event's own season and round win. The key parsed from the id fills in only the missing
    // one, so each field may come from a different source, and both may stay null.
    val eventSeason = sportEvent.season ?: eventKey?.season
    val eventRound = sportEvent.round ?: eventKey?.round

    // All fields are derived first without side effects, so this check still runs before any
    // navigation.
    if (!hasActiveClubMembership) {
        viewModel.onSportEventLoadError()
        return
    }

    // Finished events open the rounds view, which needs an exact season and round.
    if (sportEvent.status == SportEventStatus.Finished) {
        // With either value missing there is no round to open, so this reports a load error
        // instead of switching tabs.
        if (eventSeason == null || eventRound == null) {
            viewModel.onSportEventLoadError()
            return
        }
        clubsViewModel.openRoundsAt(
            clubId = clubId,
            season = eventSeason,
            round = eventRound,
        )
        viewModel.onTabSelected(MainTab.Club)
        return
    }

    // Upcoming or live events pass season and round as they are, including null.
    clubsViewModel.openNextMatchAt(
        clubId = clubId,
        season = eventSeason,
        round = eventRound,
    )
    viewModel.onTabSelected(MainTab.Club)
}

private fun onSportEventOpenSearchMap(
    viewModel: MainViewModel,
    searchSportEventMapFocusTarget: androidx.compose.runtime.MutableState<SearchSportEventMapFocusTarget?>,
    sportEvent: AgendaSportEvent,
) {
    // When the event yields no map target, the tab is not switched.
    val focusTarget = sportEvent.toSearchMapFocusTarget() ?: return
    // The target is stored before the tab changes, so the search tab has it as soon as it is
    // selected.
    setSearchSportEventMapFocusTarget(searchSportEventMapFocusTarget, focusTarget)
    viewModel.onTabSelected(MainTab.SearchSportEvent)
}
