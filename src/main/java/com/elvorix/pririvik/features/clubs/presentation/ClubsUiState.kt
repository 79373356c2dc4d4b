/*
 * Holds the whole clubs screen as one immutable value: ClubsUiState carries every section's data,
 * selections, busy flags and errors, and each change produces a new copy. The extension functions
 * below derive such copies for recurring transitions. The section helpers share one loading-flag
 * mapping: withSectionLoading raises a section's flag only for a visible load, while
 * withSectionLoadFailed and withSectionNoActiveSession always lower it. All sections write to the
 * single shared error field. The attendance helpers pick a valid default view and clear that
 * panel's failure flags together.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import com.elvorix.pririvik.features.clubs.domain.ClubCreditOverview
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFines
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipOption
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventSummary
import com.elvorix.pririvik.features.clubs.domain.ClubPayments
import com.elvorix.pririvik.features.clubs.domain.ClubPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatings
import com.elvorix.pririvik.features.clubs.domain.ClubRounds
import com.elvorix.pririvik.features.clubs.domain.ClubStandings
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.TimeZone

/**
 * Every field has a default, so ClubsUiState() is the starting state: isLoading and
 * isLoadingSports start true, every other busy flag starts false, lists start empty and selections
 * start null. The createClubTimeZoneId default is computed again each time the constructor uses
 * it. runCatching turns any exception thrown while reading the system zone into null, which
 * defaultNewClubTimeZoneId then replaces with its fixed fallback. standingsSortColumnName is a
 * plain string rather than an enum, so the default "Points" is not checked against any column type
 * here.
 */
data class ClubsUiState(
    val isLoading: Boolean = true,
    val clubs: List<Club> = emptyList(),
    val defaultClubId: Int? = null,
    val selectedClubId: Int? = null,
    val selectedMenuOptionName: String? = null,
    val isLoadingClubCredits: Boolean = false,
    val clubCredits: ClubCreditOverview? = null,
    val clubCreditSection: ClubCreditSection = ClubCreditSection.Movements,
    val purchasingClubCreditPlanId: Int? = null,
    val clubCreditError: ClubCreditUiError? = null,
    val currentUserId: Int? = null,
    val memberProfileEditTargetUserId: Int? = null,
    val memberProfileEditReason: ClubMemberProfileEditReason? = null,
    val pendingAttendanceConfirmation: PendingAttendanceConfirmation? = null,
    val error: ClubsError? = null,
    val isSavingDefaultClub: Boolean = false,
    val createClubName: String = "",
    val createClubTimeZoneId: String = defaultNewClubTimeZoneId(
        runCatching { TimeZone.currentSystemDefault().id }.getOrNull(),
    ),
    val createClubLocation: String = "",
    val createClubLocationPoint: GeoPoint? = null,
    val createClubShowOnMap: Boolean = true,
    val createClubSport: SportInfo? = null,
    val availableSports: List<SportInfo> = emptyList(),
    val isLoadingSports: Boolean = true,
    val createClubNameError: Boolean = false,
    val isCreatingClub: Boolean = false,
    val isDeletingClub: Boolean = false,
    val isChangingClubArchiveState: Boolean = false,
    val clubArchiveError: ClubsError? = null,
    val deleteClubError: ClubsError? = null,
    val createClubError: ClubsError? = null,
    val createClubCreatedSignal: Int = 0,
    val membershipRequestFormVisible: Boolean = false,
    val membershipRequestQuery: String = "",
    val membershipRequestResults: List<ClubMembershipOption> = emptyList(),
    val isSearchingMembershipRequestClubs: Boolean = false,
    val requestingMembershipClubId: Int? = null,
    val membershipRequestSentSignal: Int = 0,
    val savingTeamSideName: String? = null,
    val lastSavedTeamSideName: String? = null,
    val teamConfigurationSavedSignal: Int = 0,
    val teamConfigurationDrafts: Map<String, TeamConfigurationDraftUiState> = emptyMap(),
    val isSavingSeasonSettings: Boolean = false,
    val seasonSettingsSavedSignal: Int = 0,
    val defaultClubChangeSignal: Int = 0,
    val isLoadingAttendance: Boolean = false,
    val attendance: ClubAttendance? = null,
    val attendanceSelectedSeason: Int? = null,
    val attendanceSelectedView: ClubAttendanceView? = null,
    val isSavingAttendanceResult: Boolean = false,
    val attendanceResultSaveFailed: Boolean = false,
    val isRemovingAttendanceParticipant: Boolean = false,
    val attendanceParticipantRemovalFailed: Boolean = false,
    val attendanceParticipantSearchRound: Int? = null,
    val attendanceParticipantSearchQuery: String = "",
    val attendanceParticipantSearchResults: List<ClubNextMatchUserOption> = emptyList(),
    val isSearchingAttendanceParticipants: Boolean = false,
    val isAddingAttendanceParticipant: Boolean = false,
    val attendanceParticipantAddFailed: Boolean = false,
    val isDeletingAttendanceEvent: Boolean = false,
    val attendanceEventDeleteFailed: Boolean = false,
    val isLoadingPayments: Boolean = false,
    val payments: ClubPayments? = null,
    val paymentsSelectedSeason: Int? = null,
    val isSavingPayment: Boolean = false,
    val paymentsLoadFailed: Boolean = false,
    val paymentsSaveFailed: Boolean = false,
    val isLoadingFines: Boolean = false,
    val fines: ClubFines? = null,
    val finesSelectedSeason: Int? = null,
    val finesStatus: ClubFineStatus = ClubFineStatus.All,
    val isSavingFine: Boolean = false,
    val finesLoadFailed: Boolean = false,
    val finesSaveFailed: Boolean = false,
    val finesConflict: Boolean = false,
    val isLoadingPlayerOfMonth: Boolean = false,
    val playerOfMonth: ClubPlayerOfMonth? = null,
    val playerOfMonthSelectedSeason: Int? = null,
    val playerOfMonthSelectedMonth: Int? = null,
    val isLoadingRounds: Boolean = false,
    val isClosingCurrentSeason: Boolean = false,
    val rounds: ClubRounds? = null,
    val roundsSelectedSeason: Int? = null,
    val roundsSelectedRound: Int? = null,
    val roundExternalUserQuery: String = "",
    val roundExternalUserResults: List<ClubNextMatchUserOption> = emptyList(),
    val isSearchingRoundExternalUsers: Boolean = false,
    val isSavingRound: Boolean = false,
    val isLoadingStandings: Boolean = false,
    val standings: ClubStandings? = null,
    val standingsSelectedSeason: Int? = null,
    val standingsSelectedRound: Int? = null,
    val standingsMode: ClubStandingsMode = ClubStandingsMode.Season,
    val standingsPlayerScope: ClubStandingsPlayerScope = ClubStandingsPlayerScope.Participants,
    val standingsSortColumnName: String = "Points",
    val standingsSortDescending: Boolean = true,
    val isLoadingStatistics: Boolean = false,
    val statistics: ClubStatistics? = null,
    val seasonStatistics: ClubStatistics? = null,
    val activityStatistics: ClubStatistics? = null,
    val statisticsSelectedView: ClubStatisticsView? = null,
    val statisticsSelectedSeason: Int? = null,
    val statisticsSelectedRange: ClubStatisticsRange = ClubStatisticsRange.Last12Months,
    val isLoadingPermissions: Boolean = false,
    val permissions: ClubPermissions? = null,
    val savingPermissionsUserId: Int? = null,
    val savingMemberStatusUserId: Int? = null,
    val savingMemberProfileUserId: Int? = null,
    val memberProfileSavedSignal: Int = 0,
    val memberProfileError: ClubsError? = null,
    val isLoadingPlayerRatings: Boolean = false,
    val playerRatings: ClubPlayerRatings? = null,
    val playerRatingsSelectedSeason: Int? = null,
    val savingPlayerRatingUserId: Int? = null,
    val isSavingPlayerRatingNotifications: Boolean = false,
    val isLoadingIndependentOpenEvents: Boolean = false,
    val independentOpenEvents: List<ClubOpenEventSummary> = emptyList(),
    val independentOpenEventsLoadFailed: Boolean = false,
    val isLoadingSeasonalOpenEvents: Boolean = false,
    val seasonalOpenEvents: List<ClubOpenEventSummary> = emptyList(),
    val seasonalOpenEventsLoadFailed: Boolean = false,
    val isLoadingNextMatch: Boolean = false,
    val isSavingNextMatch: Boolean = false,
    val nextMatchFinishReadySignal: Int = 0,
    val nextMatchOpenVotingConfirmationSignal: Int = 0,
    val nextMatch: ClubNextMatch? = null,
    val nextMatchTargetSeason: Int? = null,
    val nextMatchTargetRound: Int? = null,
    val nextMatchExternalUserQuery: String = "",
    val nextMatchExternalUserResults: List<ClubNextMatchUserOption> = emptyList(),
    val isSearchingNextMatchExternalUsers: Boolean = false,
    val impersonatedUser: ClubsImpersonatedUserUiState? = null,
)

/**
 * Fallback zone for new clubs. In defaultNewClubTimeZoneId, " Asia/Tokyo " is first trimmed to
 * "Asia/Tokyo"; it contains '/', so it is kept if TimeZone.availableZoneIds lists it. "CET" or
 * "GMT+2" are neither "UTC" nor contain '/', so they fall back to this value. A null device id
 * also falls back. "UTC" is accepted only if it too appears in availableZoneIds.
 */
private const val DefaultNewClubTimeZoneId = "Europe/Madrid"

// Uses the device zone only when it is "UTC" or a known region-style id; otherwise falls back.
internal fun defaultNewClubTimeZoneId(deviceTimeZoneId: String?): String =
    deviceTimeZoneId
        ?.trim()
        ?.takeIf { zoneId ->
            (zoneId == "UTC" || zoneId.contains('/')) && zoneId in TimeZone.availableZoneIds
        }
        ?: DefaultNewClubTimeZoneId

/**
 * Tells whether the attendance data has anything to show in the given view. Because the when
 * covers both views with no else branch, adding a ClubAttendanceView value fails to compile until
 * it gets a branch here.
 */
internal fun ClubAttendance.supports(view: ClubAttendanceView): Boolean =
    when (view) {
        // The rounds view needs at least one selectable season. It does not look at the rounds
        // list itself.
        ClubAttendanceView.Rounds -> availableSeasons.isNotEmpty()
        // The activities view needs at least one event outside the rounds.
        ClubAttendanceView.Activities -> independentEvents.isNotEmpty()
    }

/**
 * Chooses the view that opens first. Example: seasons [2024], no rounds and two independent events
 * gives Activities. Seasons [2024] with any rounds gives Rounds, even when independent events
 * exist. No seasons at all gives Activities, including when there are also no independent events,
 * in which case supports(Activities) returns false for the result.
 */
internal fun ClubAttendance.defaultView(): ClubAttendanceView =
    if (availableSeasons.isEmpty() || (rounds.isEmpty() && independentEvents.isNotEmpty())) {
        // Reached when there are no seasons, or when a season exists but has no rounds while
        // activities do.
        ClubAttendanceView.Activities
    } else {
        // Reached when seasons exist and either some rounds exist or there are no independent
        // events.
        ClubAttendanceView.Rounds
    }

/**
 * The attendance panel shows one failure message for all its changes, so a new change clears them all.
 */
internal fun ClubsUiState.withAttendanceFailuresCleared(): ClubsUiState =
    copy(
        attendanceResultSaveFailed = false,
        attendanceParticipantRemovalFailed = false,
        attendanceParticipantAddFailed = false,
        attendanceEventDeleteFailed = false,
    )

/**
 * Maps a section to the one loading flag it owns, so the three section helpers below change the
 * right field. The when is an expression with no else branch, so a new ClubsDataSection value must
 * get a branch here before the code compiles. Payments, fines and the open-event lists keep their
 * own loading flags, which this mapping never touches.
 */
private fun ClubsUiState.withSectionLoadingFlag(section: ClubsDataSection, isLoading: Boolean): ClubsUiState =
    when (section) {
        // Each branch copies only its own flag and leaves the section's data and the other
        // sections' flags as they are.
        ClubsDataSection.Attendance -> copy(isLoadingAttendance = isLoading)
        ClubsDataSection.PlayerOfMonth -> copy(isLoadingPlayerOfMonth = isLoading)
        ClubsDataSection.Rounds -> copy(isLoadingRounds = isLoading)
        ClubsDataSection.Standings -> copy(isLoadingStandings = isLoading)
        ClubsDataSection.Statistics -> copy(isLoadingStatistics = isLoading)
        ClubsDataSection.PlayerRatings -> copy(isLoadingPlayerRatings = isLoading)
        ClubsDataSection.NextMatch -> copy(isLoadingNextMatch = isLoading)
        ClubsDataSection.Permissions -> copy(isLoadingPermissions = isLoading)
    }

/**
 * A silent refresh (showLoading = false) keeps the section's current data and spinner state.
 */
internal fun ClubsUiState.withSectionLoading(section: ClubsDataSection, showLoading: Boolean): ClubsUiState =
    if (showLoading) withSectionLoadingFlag(section, true) else this

/**
 * Lowers the section's spinner and always sets the shared error to NoActiveSession, even for a
 * silent refresh. This differs from withSectionLoadFailed, which keeps the previous error when
 * showLoading is false. Because error is one field for the whole screen, setting it replaces
 * whatever error another section set before.
 */
internal fun ClubsUiState.withSectionNoActiveSession(section: ClubsDataSection): ClubsUiState =
    withSectionLoadingFlag(section, false).copy(error = ClubsError.NoActiveSession)

/**
 * A failed silent refresh keeps the data already shown without raising the section's error.
 */
internal fun ClubsUiState.withSectionLoadFailed(section: ClubsDataSection, showLoading: Boolean, error: ClubsError): ClubsUiState =
    withSectionLoadingFlag(section, false).copy(error = if (showLoading) error else this.error)
