/*
 * Builds the club tab from the ClubsViewModel's state: one selector chip per club, an optional
 * membership search, and then a loader, the club's menu, or the panel of the chosen menu option.
 * Each user action goes to the view model or out to the shell through the callbacks, and the
 * screen redraws from the state it collects. The chosen option is stored in state by its enum
 * name. Opening an option starts its load once for each option and club, and the activities option
 * draws agenda cards backed by the AgendaViewModel.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import org.koin.compose.viewmodel.koinViewModel

/**
 * The Club tab: the club selector, the join/create actions, the club menu and the panel of the
 * chosen option. Options locked behind club credits lead to the club credits panel.
 */
@Composable
fun ClubsRoute(
    contentPadding: PaddingValues,
    isAdminMode: Boolean,
    onDefaultClubChanged: () -> Unit,
    sessionChangeSignal: Int,
    onCreateClubRound: (Int) -> Unit,
    onCreateSportEvent: (Int) -> Unit,
    onCreateClub: () -> Unit,
    onEditSportEvent: (String) -> Unit,
    onSubmitAttendance: (AgendaSportEvent) -> Unit,
    onOpenLocationInMaps: (AgendaSportEvent) -> Unit,
    onConfirmAttendance: (sportEventId: String, clubId: Int) -> Boolean,
    onViewUserProfile: (Int, Int?) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ClubsViewModel = koinViewModel(),
    agendaViewModel: AgendaViewModel,
) {
    // Collects the view model's state, so each state change recomposes the tab.
    val state by viewModel.uiState.collectAsState()
    // Passes the shell's admin flag on first composition and again whenever it changes.
    LaunchedEffect(isAdminMode) { viewModel.onAdminModeChanged(isAdminMode) }
    // The first signal value is remembered, so the effect's first run only records it.
    // onSessionChanged fires only for a later, different value, not when the tab first opens.
    var seenSession by remember { mutableStateOf(sessionChangeSignal) }
    LaunchedEffect(sessionChangeSignal) {
        if (sessionChangeSignal != seenSession) viewModel.onSessionChanged()
        seenSession = sessionChangeSignal
    }
    // Uses the same pattern for the default club: the shell is told only when the signal moves
    // after composition. For example, a remembered 3 that becomes 4 calls onDefaultClubChanged
    // once and stores 4.
    var seenDefault by remember { mutableStateOf(state.defaultClubChangeSignal) }
    LaunchedEffect(state.defaultClubChangeSignal) {
        if (state.defaultClubChangeSignal != seenDefault) onDefaultClubChanged()
        seenDefault = state.defaultClubChangeSignal
    }
    // Keyed on the view model instance, so collection runs while this composition keeps that
    // instance. Only CreateNextClubRound events are handled; others are ignored.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            if (event is ClubsUiEvent.CreateNextClubRound) onCreateClubRound(event.clubId)
        }
    }
    // Null when nothing is selected or when the selected id is not among the loaded clubs.
    val club = state.clubs.firstOrNull { it.id == state.selectedClubId }
    Column(
        modifier = modifier.padding(contentPadding).padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ClubSelector(state, viewModel, onCreateClub)
        if (state.membershipRequestFormVisible) MembershipRequestPanel(state, viewModel)
        // The spinner shows only while loading with no clubs yet, so a reload with clubs keeps the
        // content. With no matching club, nothing is drawn below the selector. With no option
        // chosen, the menu shows.
        when {
            state.isLoading && state.clubs.isEmpty() -> CircularProgressIndicator()
            club == null -> Unit
            state.selectedMenuOptionName == null -> ClubMenu(club, viewModel)
            else -> {
                // The back arrow clears the chosen option, which brings the menu back.
                TextButton(onClick = { viewModel.onMenuOptionSelected(null) }) { Text("←") }
                // The activities panel is passed as a lambda and is composed only when the
                // Activities branch calls it. Only then is the agenda state collected. Creating
                // events there needs ManageSportEvents.
                ClubOptionPanel(club, state, viewModel, onCreateSportEvent, onCreateClubRound, onEditSportEvent) {
                    ClubActivitiesPanel(
                        clubId = club.id,
                        agendaState = agendaViewModel.uiState.collectAsState().value,
                        actions = clubActivityAgendaActions(agendaViewModel, onEditSportEvent, onSubmitAttendance, onOpenLocationInMaps, onConfirmAttendance),
                        canCreate = ClubPermissionAction.ManageSportEvents in club.permissions.actions,
                        onCreateSelected = { onCreateSportEvent(club.id) },
                    )
                }
            }
        }
    }
}

// My clubs, switch, default club; create; join.
@Composable
private fun ClubSelector(state: ClubsUiState, viewModel: ClubsViewModel, onCreateClub: () -> Unit) {
    Text(translatedString(TranslationKey.ClubsTitle))
    // Chips for pending memberships are disabled, and the default club's label gets a star.
    state.clubs.forEach { club ->
        FilterChip(
            selected = club.id == state.selectedClubId,
            enabled = club.membershipStatus != ClubMembershipStatus.Pending,
            onClick = { viewModel.onClubSelected(club.id) },
            label = { Text(if (club.id == state.defaultClubId) "${club.name} ★" else club.name) },
        )
    }
    // Setting a default club is offered only for a selected club that is not already the default.
    // The button is disabled while a save is running.
    if (state.selectedClubId != null && state.selectedClubId != state.defaultClubId) {
        TextButton(onClick = viewModel::onSetDefaultClubSelected, enabled = !state.isSavingDefaultClub) {
            Text(translatedString(TranslationKey.ClubsSetAsDefaultAction))
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = onCreateClub) { Text(translatedString(TranslationKey.ClubsCreateClubAction)) }
        // Opens the membership search form, which shows when membershipRequestFormVisible is set.
        Button(onClick = viewModel::onMembershipRequestFormSelected) {
            Text(translatedString(TranslationKey.ClubsRequestMembershipAction))
        }
    }
}

@Composable
private fun MembershipRequestPanel(state: ClubsUiState, viewModel: ClubsViewModel) {
    // Each keystroke goes to the view model, which runs the search and fills
    // membershipRequestResults.
    OutlinedTextField(
        value = state.membershipRequestQuery,
        onValueChange = viewModel::onMembershipRequestQueryChanged,
        label = { Text(translatedString(TranslationKey.ClubsRequestMembershipSearchLabel)) },
        modifier = Modifier.fillMaxWidth(),
    )
    if (state.isSearchingMembershipRequestClubs) CircularProgressIndicator()
    // The sent notice shows once the signal is above zero.
    if (state.membershipRequestSentSignal > 0) Text(translatedString(TranslationKey.ClubsRequestMembershipSent))
    state.membershipRequestResults.forEach { option ->
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Text(option.name, modifier = Modifier.weight(1f))
            // Only one request at a time: every result's button is disabled while any club id is
            // being requested.
            TextButton(
                onClick = { viewModel.onMembershipRequestClubSelected(option.id) },
                enabled = state.requestingMembershipClubId == null,
            ) { Text(translatedString(TranslationKey.ClubsRequestMembershipSubmit)) }
        }
    }
}

// The options the user may see; a locked one shows its credit feature and opens the credits.
@Composable
private fun ClubMenu(club: Club, viewModel: ClubsViewModel) {
    // An option is locked when it names a credit feature the club has not unlocked; an option with
    // no required feature is never locked. Tapping a locked option still passes its name to
    // onMenuOptionSelected, so the view model decides what opens.
    ClubMenuOption.entries.filter { it.isVisibleFor(club) }.forEach { option ->
        val locked = option.requiredCreditFeature(club)?.let { it !in club.clubCreditUnlocks } == true
        Text(
            text = translatedString(option.labelKeyFor(club)) + if (locked) " 🔒" else "",
            modifier = Modifier.fillMaxWidth().clickable { viewModel.onMenuOptionSelected(option.name) }.padding(8.dp),
        )
    }
    // The admin and leave actions appear below the option list only on the menu screen, not inside
    // an option panel.
    ClubAdminActions(club, viewModel)
    ClubLeaveAction(club, viewModel.uiState.collectAsState().value, viewModel)
}

// Delete, archive, reactivate, each behind its confirmation.
@Composable
internal fun ClubAdminActions(club: Club, viewModel: ClubsViewModel) {
    // The action waiting for confirmation; null means no dialog is shown.
    var pending by remember { mutableStateOf<ClubAdminAction?>(null) }
    // Archived clubs offer reactivate and delete; other clubs offer archive and delete.
    val actions = if (club.isArchived) listOf(ClubAdminAction.Reactivate, ClubAdminAction.Delete) else listOf(ClubAdminAction.Archive, ClubAdminAction.Delete)
    // The admin actions appear only when the Configuration option is visible for this club.
    if (!ClubMenuOption.Configuration.isVisibleFor(club)) return
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEach { action -> TextButton(onClick = { pending = action }) { Text(translatedString(action.titleKey)) } }
    }
    // A delete error is shown in place of an archive error when both are set.
    val state = viewModel.uiState.collectAsState().value
    (state.deleteClubError ?: state.clubArchiveError)?.let { error ->
        Text(translatedString(error.clubAdminErrorKey()), color = MaterialTheme.colorScheme.error)
    }
    // Confirming closes the dialog and then calls the view model. Dismissing or cancelling only
    // clears the pending action.
    pending?.let { action ->
        AlertDialog(
            onDismissRequest = { pending = null },
            title = { Text(translatedString(action.titleKey)) },
            text = { Text(translatedString(action.messageKey)) },
            confirmButton = {
                TextButton(onClick = { pending = null; viewModel.onClubAdminActionConfirmed(action) }) { Text(translatedString(action.confirmKey)) }
            },
            dismissButton = { TextButton(onClick = { pending = null }) { Text(translatedString(TranslationKey.ClubsDeleteClubCancel)) } },
        )
    }
}

/**
 * Maps the known admin errors to their messages; any other error falls back to the generic delete
 * message.
 */
private fun ClubsError.clubAdminErrorKey(): TranslationKey =
    when (this) {
        ClubsError.ClubNotEmpty -> TranslationKey.ClubsDeleteClubNotEmpty
        ClubsError.ClubArchiveBlocked -> TranslationKey.ClubsArchiveClubBlocked
        ClubsError.ClubArchiveFailed -> TranslationKey.ClubsArchiveClubError
        ClubsError.NoActiveSession -> TranslationKey.ClubsNoActiveSession
        else -> TranslationKey.ClubsDeleteClubError
    }

@Composable
private fun ClubOptionPanel(
    club: Club,
    state: ClubsUiState,
    viewModel: ClubsViewModel,
    onCreateSportEvent: (Int) -> Unit,
    onCreateClubRound: (Int) -> Unit,
    onEditSportEvent: (String) -> Unit,
    activitiesPanel: @Composable () -> Unit,
) {
    // Keyed on the option and the club, so a load runs when an option opens or the club changes
    // while it stays open, not on every recomposition. Options not listed, such as Fines, get
    // their view callback through their panel.
    LaunchedEffect(state.selectedMenuOptionName, club.id) {
        if (state.selectedMenuOptionName == ClubMenuOption.Permissions.name) viewModel.onPermissionsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.ClubCredits.name) viewModel.onClubCreditsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Attendance.name) viewModel.onAttendanceViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Payments.name) viewModel.onPaymentsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.PlayerOfMonth.name) viewModel.onPlayerOfMonthViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.RatePlayers.name) viewModel.onPlayerRatingsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Activities.name) viewModel.onActivitiesViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.NextMatch.name) viewModel.onNextMatchViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Rounds.name) viewModel.onRoundsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Standings.name) viewModel.onStandingsViewed()
        if (state.selectedMenuOptionName == ClubMenuOption.Statistics.name) viewModel.onStatisticsViewed()
    }
    // Options with no branch of their own show only their label, and a name that is not an option
    // falls back to the club title.
    when (state.selectedMenuOptionName) {
        ClubMenuOption.Profiles.name -> {
            // The member list needs Profiles to be visible, but the profile editor is drawn either
            // way.
            if (ClubMenuOption.Profiles.isVisibleFor(club)) ClubMembersPanel(club, state, viewModel)
            ClubMemberProfileEditor(club, state, viewModel)
        }
        ClubMenuOption.Teams.name -> ClubTeamsPanel(club, state, viewModel)
        // Configuration and CreateSeason share one settings panel and are told apart by
        // createSeason.
        ClubMenuOption.Configuration.name -> ClubSettingsPanel(club, state, viewModel, createSeason = false)
        ClubMenuOption.CreateSeason.name -> ClubSettingsPanel(club, state, viewModel, createSeason = true)
        ClubMenuOption.Permissions.name -> ClubPermissionsPanel(state, viewModel::onPermissionUserAdded, viewModel::onPermissionUserRemoved)
        ClubMenuOption.ClubCredits.name -> ClubCreditsPanel(state, viewModel::onClubCreditSectionSelected, viewModel::onClubCreditPlanPurchased)
        ClubMenuOption.Attendance.name -> ClubAttendancePanel(state, viewModel)
        ClubMenuOption.Payments.name -> ClubPaymentsPanel(state, viewModel::onPaymentsSeasonSelected, viewModel::onPaymentSaved, viewModel::onPaymentDeleted)
        // Fines are shown using the club's time zone.
        ClubMenuOption.Fines.name -> ClubFinesPanel(
            state,
            ClubFinesActions(viewModel::onFinesViewed, viewModel::onFinesSeasonSelected, viewModel::onFinesStatusSelected, viewModel::onFinesMutation),
            club.timeZoneId,
        )
        ClubMenuOption.PlayerOfMonth.name -> ClubPlayerOfMonthPanel(state, viewModel::onPlayerOfMonthSeasonSelected, viewModel::onPlayerOfMonthMonthSelected)
        ClubMenuOption.RatePlayers.name -> ClubPlayerRatingsPanel(state, viewModel)
        // The club's open activities, drawn with the agenda's cards
        ClubMenuOption.Activities.name -> activitiesPanel()
        ClubMenuOption.NextMatch.name -> ClubNextMatchPanel(club, state, viewModel, onEditSportEvent, onCreateClubRound)
        // Round editing, like creating activities, needs the ManageSportEvents permission.
        ClubMenuOption.Rounds.name -> ClubRoundsPanel(
            state = state,
            club = club,
            onSeasonSelected = viewModel::onRoundsSeasonSelected,
            onRoundSelected = viewModel::onRoundSelected,
            onEventDetailsEditSelected = onEditSportEvent,
            canManageRounds = ClubPermissionAction.ManageSportEvents in club.permissions.actions,
            onPlayerPositionChanged = viewModel::onRoundPlayerPositionChanged,
            onPlayerTeamChanged = viewModel::onRoundPlayerTeamChanged,
            onPlayerRemoved = viewModel::onRoundPlayerRemoved,
            onScoreChanged = viewModel::onRoundScoreChanged,
            onRoundDeleted = viewModel::onRoundDeleted,
            onClubPlayerAdded = viewModel::onRoundClubPlayerAdded,
            onExternalUserQueryChanged = viewModel::onRoundExternalUserQueryChanged,
            onExternalUserAdded = viewModel::onRoundExternalUserAdded,
            onCloseCurrentSeasonSelected = viewModel::onCloseCurrentSeasonSelected,
            onDeleteSelectedSeason = viewModel::onDeleteSelectedSeason,
        )
        // Standings and statistics get only callbacks; their data comes from the shared state.
        ClubMenuOption.Standings.name -> ClubStandingsPanel(
            state = state,
            onSeasonSelected = viewModel::onStandingsSeasonSelected,
            onRoundSelected = viewModel::onStandingsRoundSelected,
            onModeSelected = viewModel::onStandingsModeSelected,
            onPlayerScopeSelected = viewModel::onStandingsPlayerScopeSelected,
            onSortSelected = viewModel::onStandingsSortSelected,
        )
        ClubMenuOption.Statistics.name -> ClubStatisticsPanel(
            state = state,
            onViewSelected = viewModel::onStatisticsViewSelected,
            onSeasonSelected = viewModel::onStatisticsSeasonSelected,
            onRangeSelected = viewModel::onStatisticsRangeSelected,
        )
        else -> Text(translatedString(ClubMenuOption.valueOfOrNull(state.selectedMenuOptionName)?.labelKeyFor(club) ?: TranslationKey.ClubsTitle))
    }
}

// The agenda card's actions go to the AgendaViewModel, as the Agenda tab joins them; a switch to
// attending on a club event first asks the shell whether it takes over (attendance confirmation).
private fun clubActivityAgendaActions(
    agendaViewModel: AgendaViewModel,
    onEditSportEvent: (String) -> Unit,
    onSubmitAttendance: (AgendaSportEvent) -> Unit,
    onOpenLocationInMaps: (AgendaSportEvent) -> Unit,
    onConfirmAttendance: (sportEventId: String, clubId: Int) -> Boolean,
) = ClubActivityAgendaActions(
    onRetry = { agendaViewModel.loadAgenda() },
    onAttendanceChanged = { sportEventId, attendanceStatus ->
        val clubId = agendaViewModel.uiState.value.dashboardDaySections
            .flatMap { it.sportEvents }
            .firstOrNull { it.id == sportEventId }
            ?.clubId
        if (!(attendanceStatus == AttendanceStatus.Attending && clubId != null && onConfirmAttendance(sportEventId, clubId))) {
            // The agenda changes attendance unless three things hold: the status is Attending, the
            // event is found in the dashboard sections with a club id, and onConfirmAttendance
            // returns true. For example, Attending on a club event where the shell returns false
            // still updates here, and any other status always does.
            agendaViewModel.onAttendanceChanged(sportEventId, attendanceStatus)
        }
    },
    onRegistrationChanged = agendaViewModel::onStandaloneSportEventRegistrationChanged,
    onDeleteSelected = agendaViewModel::onDeleteSportEventSelected,
    onPublicationChanged = agendaViewModel::onSportEventPublicationChanged,
    onEditSelected = onEditSportEvent,
    onClubCallUpSelected = onSubmitAttendance,
    onLocationSelected = onOpenLocationInMaps,
    onExpanded = agendaViewModel::onSportEventExpanded,
    onParticipantSearchQueryChanged = agendaViewModel::onStandaloneParticipantSearchQueryChanged,
    onParticipantAdded = agendaViewModel::onStandaloneParticipantAdded,
    onParticipantInvited = agendaViewModel::onStandaloneParticipantInvited,
    onParticipantRemoved = agendaViewModel::onStandaloneParticipantRemoved,
    onJoinRequestAccepted = agendaViewModel::onStandaloneParticipantJoinRequestAccepted,
    onJoinRequestRejected = agendaViewModel::onStandaloneParticipantJoinRequestRejected,
    onParticipantTeamChanged = agendaViewModel::onStandaloneParticipantTeamChanged,
    onParticipantPositionChanged = agendaViewModel::onStandaloneParticipantPositionChanged,
    onParticipantResultChanged = agendaViewModel::onStandaloneParticipantResultChanged,
    onCallUpClosed = agendaViewModel::onStandaloneSportEventCallUpClosed,
    onFinished = agendaViewModel::onStandaloneSportEventFinished,
)

// Members, validate, reject, remove, reactivate, clear injury.
@Composable
private fun ClubMembersPanel(club: Club, state: ClubsUiState, viewModel: ClubsViewModel) {
    Text(translatedString(TranslationKey.ClubsMembersTitle))
    // The limit notice follows the screen-wide error, not a per-member one.
    if (state.error == ClubsError.MemberLimitReached) {
        Text(translatedString(TranslationKey.ClubsMembersLimitReached), color = MaterialTheme.colorScheme.error)
    }
    // busy is the same for every row: while any member's status is saving, all member buttons are
    // disabled.
    club.members.forEach { member ->
        val busy = state.savingMemberStatusUserId != null
        Column {
            Text(member.name + if (member.isInjured) " ✚" else "")
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Pending members get validate and reject, members with a leftAt date get
                // reactivate, and all others get remove. Removal is dated with the current date in
                // the club's time zone.
                when {
                    member.isPendingValidation -> {
                        TextButton(enabled = !busy, onClick = { viewModel.approveMember(club.id, member.id) }) { Text(translatedString(TranslationKey.ClubsMembersValidateUser)) }
                        TextButton(enabled = !busy, onClick = { viewModel.rejectMember(club.id, member.id) }) { Text(translatedString(TranslationKey.ClubsMembersRemoveUser)) }
                    }
                    member.leftAt != null ->
                        TextButton(enabled = !busy, onClick = { viewModel.onMemberReactivated(member.id) }) { Text(translatedString(TranslationKey.ClubsMembersReactivateUser)) }
                    else ->
                        TextButton(enabled = !busy, onClick = { viewModel.onMemberRemoved(member.id, currentClubDate(club.timeZoneId)) }) { Text(translatedString(TranslationKey.ClubsMembersRemoveUser)) }
                }
                // Injury clearing is offered next to whichever status action applies.
                if (member.isInjured) {
                    TextButton(enabled = !busy, onClick = { viewModel.onMemberInjuryCleared(member.id) }) { Text(translatedString(TranslationKey.ClubsMembersClearInjury)) }
                }
            }
        }
    }
}
