/*
 * Loads the clubs screen data through its use cases and writes each outcome into one shared
 * MutableStateFlow of ClubsUiState. Each load method first marks its section as loading on the
 * caller's thread. It then launches a coroutine in the given scope that awaits the use case and
 * turns each result variant into one state update: data on success, a session error, or a section
 * failure. Each successful section load also records a monotonic TimeMark, which other code in the
 * module can read and which clearMenuRefreshMarks resets. The club list load picks the selected
 * club and resets the per-club sections, while section loads take a club id as given and do not
 * check it against the selection.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.GetClubAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerOfMonthUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerRatingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStandingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStatisticsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Apart from the TimeMarks and the rounds request counter, all screen data lives in uiState. Every
 * change goes through MutableStateFlow.update, so each write is an atomic copy of the latest
 * value, even when several launched loads finish at about the same time.
 */
internal class ClubsDataLoader(
    private val uiState: MutableStateFlow<ClubsUiState>,
    private val coroutineScope: CoroutineScope,
    private val getUserClubsUseCase: GetUserClubsUseCase,
    private val getClubAttendanceUseCase: GetClubAttendanceUseCase,
    private val getClubPlayerOfMonthUseCase: GetClubPlayerOfMonthUseCase,
    private val getClubRoundsUseCase: GetClubRoundsUseCase,
    private val getClubStandingsUseCase: GetClubStandingsUseCase,
    private val getClubStatisticsUseCase: GetClubStatisticsUseCase,
    private val getClubPlayerRatingsUseCase: GetClubPlayerRatingsUseCase,
    private val getClubPermissionsUseCase: GetClubPermissionsUseCase,
) {
    /**
     * A section's mark is set only when its use case returns Success, just before the state is
     * written. It stays null until then and after clearMenuRefreshMarks, and a failed load leaves
     * the previous mark in place.
     */
    internal var attendanceLoadedAt: TimeMark? = null
    internal var playerOfMonthLoadedAt: TimeMark? = null
    internal var roundsLoadedAt: TimeMark? = null
    /**
     * One mark covers standings in every mode and player scope, and records only the latest
     * success.
     */
    internal var standingsLoadedAt: TimeMark? = null
    /**
     * Statistics keep one mark per view because Seasons and Activities results are cached
     * separately; both are read through statisticsLoadedAt.
     */
    private var seasonStatisticsLoadedAt: TimeMark? = null
    private var activityStatisticsLoadedAt: TimeMark? = null
    internal var playerRatingsLoadedAt: TimeMark? = null
    internal var permissionsLoadedAt: TimeMark? = null

    // Only the latest rounds request may update the state.
    private var roundsLoadRequestId = 0
    /**
     * Monotonic marks measure elapsed time and are unaffected by changes to the wall clock.
     */
    private val refreshTimeSource = TimeSource.Monotonic

    /**
     * Maps a view to its private mark. With no view chosen, the caller gets null, the same value
     * as for a view that has never loaded.
     */
    internal fun statisticsLoadedAt(view: ClubStatisticsView?): TimeMark? =
        when (view) {
            null -> null
            ClubStatisticsView.Seasons -> seasonStatisticsLoadedAt
            ClubStatisticsView.Activities -> activityStatisticsLoadedAt
        }

    /**
     * Full load of the club list, shown with the screen-wide isLoading flag. Unlike the section
     * loads, it records no TimeMark and has no stale-request guard, so when calls overlap, the
     * last one to finish decides the state.
     */
    internal fun loadClubs() {
        uiState.update {
            it.copy(
                isLoading = true,
                error = null,
            )
        }

        coroutineScope.launch {
            when (val result = getUserClubsUseCase()) {
                is ClubsResult.Success -> uiState.update {
                    // Counts as eligible any club whose status is anything but Pending, not only
                    // Active clubs.
                    val activeClubIds = result.clubs.mapNotNull { club ->
                        club.id.takeIf { club.membershipStatus != ClubMembershipStatus.Pending }
                    }
                    // Picks the selection in priority order. For example, if club 7 is selected
                    // and still eligible, it stays selected. If 7 has gone or turned Pending, the
                    // default club 3 is used when eligible. Otherwise the first club whose status
                    // is exactly Active is chosen, or null when there is none. The last fallback
                    // is stricter than the first two.
                    val selectedClubId = it.selectedClubId?.takeIf(activeClubIds::contains)
                        ?: result.defaultClubId?.takeIf(activeClubIds::contains)
                        ?: result.clubs.firstOrNull { club ->
                            club.membershipStatus == ClubMembershipStatus.Active
                        }?.id

                    // A successful reload resets every per-club section, because the selected club
                    // may have changed. Standings mode and scope go back to Season and
                    // Participants. Permissions stay only while they belong to the selected club.
                    it.copy(
                        isLoading = false,
                        clubs = result.clubs,
                        defaultClubId = result.defaultClubId,
                        selectedClubId = selectedClubId,
                        error = null,
                        teamConfigurationDrafts = it.teamConfigurationDrafts.withTeamConfigurationDrafts(result.clubs),
                        attendance = null,
                        attendanceSelectedSeason = null,
                        attendanceSelectedView = null,
                        playerOfMonth = null,
                        playerOfMonthSelectedSeason = null,
                        playerOfMonthSelectedMonth = null,
                        rounds = null,
                        roundsSelectedSeason = null,
                        roundsSelectedRound = null,
                        standings = null,
                        standingsSelectedSeason = null,
                        standingsSelectedRound = null,
                        standingsMode = ClubStandingsMode.Season,
                        standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                        statistics = null,
                        seasonStatistics = null,
                        activityStatistics = null,
                        statisticsSelectedView = null,
                        statisticsSelectedSeason = null,
                        playerRatings = null,
                        playerRatingsSelectedSeason = null,
                        permissions = it.permissions?.takeIf { permissions -> permissions.clubId == selectedClubId },
                    )
                }
                // Without a session, the whole screen is emptied, drafts included, and the error
                // is set to NoActiveSession.
                ClubsResult.NoActiveSession -> uiState.update {
                    it.copy(
                        isLoading = false,
                        clubs = emptyList(),
                        defaultClubId = null,
                        selectedClubId = null,
                        error = ClubsError.NoActiveSession,
                        teamConfigurationDrafts = emptyMap(),
                        attendance = null,
                        attendanceSelectedSeason = null,
                        attendanceSelectedView = null,
                        playerOfMonth = null,
                        playerOfMonthSelectedSeason = null,
                        playerOfMonthSelectedMonth = null,
                        rounds = null,
                        roundsSelectedSeason = null,
                        roundsSelectedRound = null,
                        standings = null,
                        standingsSelectedSeason = null,
                        standingsSelectedRound = null,
                        standingsMode = ClubStandingsMode.Season,
                        standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                        statistics = null,
                        seasonStatistics = null,
                        activityStatistics = null,
                        statisticsSelectedView = null,
                        statisticsSelectedSeason = null,
                        playerRatings = null,
                        playerRatingsSelectedSeason = null,
                    )
                }
                // A network failure also empties the club list that was already shown, not only
                // the sections, and reports LoadFailed.
                ClubsResult.NetworkError -> uiState.update {
                    it.copy(
                        isLoading = false,
                        clubs = emptyList(),
                        defaultClubId = null,
                        selectedClubId = null,
                        error = ClubsError.LoadFailed,
                        teamConfigurationDrafts = emptyMap(),
                        attendance = null,
                        attendanceSelectedSeason = null,
                        attendanceSelectedView = null,
                        playerOfMonth = null,
                        playerOfMonthSelectedSeason = null,
                        playerOfMonthSelectedMonth = null,
                        rounds = null,
                        roundsSelectedSeason = null,
                        roundsSelectedRound = null,
                        standings = null,
                        standingsSelectedSeason = null,
                        standingsSelectedRound = null,
                        standingsMode = ClubStandingsMode.Season,
                        standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                        statistics = null,
                        seasonStatistics = null,
                        activityStatistics = null,
                        statisticsSelectedView = null,
                        statisticsSelectedSeason = null,
                        playerRatings = null,
                        playerRatingsSelectedSeason = null,
                    )
                }
            }
        }
    }

    /**
     * Background refresh of the club list. It sets no loading flag, keeps the current error, and
     * leaves every per-club section and refresh mark untouched, even when the selected club
     * changes as a result.
     */
    internal fun refreshClubSummaries() {
        coroutineScope.launch {
            when (val result = getUserClubsUseCase()) {
                is ClubsResult.Success -> uiState.update {
                    // Uses the same eligibility and selection rules as loadClubs, so both paths
                    // settle on the same club for the same response.
                    val activeClubIds = result.clubs.mapNotNull { club ->
                        club.id.takeIf { club.membershipStatus != ClubMembershipStatus.Pending }
                    }
                    val selectedClubId = it.selectedClubId?.takeIf(activeClubIds::contains)
                        ?: result.defaultClubId?.takeIf(activeClubIds::contains)
                        ?: result.clubs.firstOrNull { club ->
                            club.membershipStatus == ClubMembershipStatus.Active
                        }?.id

                    // Only the list, default, selection and team configuration drafts change. All
                    // other fields keep their current values.
                    it.copy(
                        clubs = result.clubs,
                        defaultClubId = result.defaultClubId,
                        selectedClubId = selectedClubId,
                        teamConfigurationDrafts = it.teamConfigurationDrafts.withTeamConfigurationDrafts(result.clubs),
                    )
                }

                // Failures are dropped, so the screen keeps the last good list.
                ClubsResult.NetworkError,
                ClubsResult.NoActiveSession,
                -> Unit
            }
        }
    }

    /**
     * A null season is passed through to the use case. The season stored in the state comes from
     * the response, not from this argument. showLoading is forwarded to both withSectionLoading
     * and withSectionLoadFailed, so a silent refresh stays silent on failure too.
     */
    internal fun loadAttendance(
        clubId: Int,
        season: Int?,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.Attendance,
                showLoading = showLoading,
            )
        }

        // There is no request guard here, so if attendance loads overlap, the last one to finish
        // is what the state shows.
        coroutineScope.launch {
            when (val result = getClubAttendanceUseCase(clubId, season)) {
                is ClubAttendanceResult.Success -> {
                    attendanceLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        val attendance = result.attendance
                        // Keeps the previously chosen view if the new attendance supports it. For
                        // example, a view that the newly loaded season lacks falls back to
                        // attendance.defaultView().
                        val selectedView = it.attendanceSelectedView?.takeIf(attendance::supports)
                            ?: attendance.defaultView()
                        // error is one field shared by the whole screen, so any section's success
                        // clears an error set by another section or by the club list load.
                        it.copy(
                            isLoadingAttendance = false,
                            attendance = attendance,
                            attendanceSelectedSeason = attendance.selectedSeason,
                            attendanceSelectedView = selectedView,
                            error = null,
                        )
                    }
                }

                // The session error goes through a shared helper, the same one every section uses.
                ClubAttendanceResult.NoActiveSession -> uiState.update {
                    it.withSectionNoActiveSession(
                        section = ClubsDataSection.Attendance,
                    )
                }

                // A missing club is reported the same way as a network failure.
                ClubAttendanceResult.ClubNotFound,
                ClubAttendanceResult.NetworkError,
                -> uiState.update {
                    it.withSectionLoadFailed(
                        section = ClubsDataSection.Attendance,
                        showLoading = showLoading,
                        error = ClubsError.AttendanceLoadFailed,
                    )
                }
            }
        }
    }

    /**
     * Season and month may be null; the month and season actually shown are taken from the
     * response.
     */
    internal fun loadPlayerOfMonth(
        clubId: Int,
        season: Int?,
        month: Int?,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.PlayerOfMonth,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubPlayerOfMonthUseCase(clubId, season, month)) {
                is ClubPlayerOfMonthResult.Success -> {
                    // The mark is recorded before the update, so a reader that sees the new data
                    // also finds a fresh mark.
                    playerOfMonthLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        val playerOfMonth = result.playerOfMonth
                        it.copy(
                            isLoadingPlayerOfMonth = false,
                            playerOfMonth = playerOfMonth,
                            playerOfMonthSelectedSeason = playerOfMonth.selectedSeason,
                            playerOfMonthSelectedMonth = playerOfMonth.selectedMonth,
                            error = null,
                        )
                    }
                }

                ClubPlayerOfMonthResult.NoActiveSession -> uiState.update {
                    it.withSectionNoActiveSession(
                        section = ClubsDataSection.PlayerOfMonth,
                    )
                }

                // ClubNotFound and NetworkError both become PlayerOfMonthLoadFailed.
                ClubPlayerOfMonthResult.ClubNotFound,
                ClubPlayerOfMonthResult.NetworkError,
                -> uiState.update {
                    it.withSectionLoadFailed(
                        section = ClubsDataSection.PlayerOfMonth,
                        showLoading = showLoading,
                        error = ClubsError.PlayerOfMonthLoadFailed,
                    )
                }
            }
        }
    }

    /**
     * Rounds is the only section whose results are checked against the newest request before they
     * are applied.
     */
    internal fun loadRounds(
        clubId: Int,
        season: Int?,
        round: Int?,
        showLoading: Boolean = true,
    ) {
        // The id is taken before anything is launched, so each call gets a higher number than
        // every earlier call.
        val requestId = ++roundsLoadRequestId
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.Rounds,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubRoundsUseCase(clubId, season, round)) {
                is ClubRoundsResult.Success -> {
                    // The check runs after the use case returns. If call 1 finishes after call 2
                    // has started, requestId 1 differs from the counter 2, and call 1 returns
                    // without touching the state or roundsLoadedAt. The loading flag set by call 2
                    // stays until call 2 finishes.
                    if (requestId != roundsLoadRequestId) return@launch
                    roundsLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        val rounds = result.rounds
                        it.copy(
                            isLoadingRounds = false,
                            rounds = rounds,
                            roundsSelectedSeason = rounds.selectedSeason,
                            roundsSelectedRound = rounds.selectedRound,
                            error = null,
                        )
                    }
                }

                ClubRoundsResult.NoActiveSession -> {
                    // Stale failures are dropped too, so an old session error cannot overwrite a
                    // newer result.
                    if (requestId != roundsLoadRequestId) return@launch
                    uiState.update {
                        it.withSectionNoActiveSession(
                            section = ClubsDataSection.Rounds,
                        )
                    }
                }

                ClubRoundsResult.ClubNotFound,
                ClubRoundsResult.NetworkError,
                -> {
                    // Same guard for ClubNotFound and NetworkError.
                    if (requestId != roundsLoadRequestId) return@launch
                    uiState.update {
                        it.withSectionLoadFailed(
                            section = ClubsDataSection.Rounds,
                            showLoading = showLoading,
                            error = ClubsError.RoundsLoadFailed,
                        )
                    }
                }
            }
        }
    }

    /**
     * The requested mode and scope are only a request. After success, the state holds the mode and
     * scope that the response reports.
     */
    internal fun loadStandings(
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.Standings,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubStandingsUseCase(clubId, season, round, mode, playerScope)) {
                is ClubStandingsResult.Success -> {
                    // This mark does not record which mode or scope was loaded.
                    standingsLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        val standings = result.standings
                        // The season, round, mode and scope are all copied from the response, so
                        // the controls reflect what the data actually contains.
                        it.copy(
                            isLoadingStandings = false,
                            standings = standings,
                            standingsSelectedSeason = standings.selectedSeason,
                            standingsSelectedRound = standings.selectedRound,
                            standingsMode = standings.mode,
                            standingsPlayerScope = standings.playerScope,
                            error = null,
                        )
                    }
                }

                ClubStandingsResult.NoActiveSession -> uiState.update {
                    it.withSectionNoActiveSession(
                        section = ClubsDataSection.Standings,
                    )
                }

                // A failure keeps the mode and scope already in the state.
                ClubStandingsResult.ClubNotFound,
                ClubStandingsResult.NetworkError,
                -> uiState.update {
                    it.withSectionLoadFailed(
                        section = ClubsDataSection.Standings,
                        showLoading = showLoading,
                        error = ClubsError.StandingsLoadFailed,
                    )
                }
            }
        }
    }

    /**
     * A null view lets the use case decide which view to return. The result's own view then
     * decides where the data is cached.
     */
    internal fun loadStatistics(
        clubId: Int,
        season: Int?,
        range: ClubStatisticsRange,
        view: ClubStatisticsView? = null,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.Statistics,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubStatisticsUseCase(clubId, season, range, view)) {
                is ClubStatisticsResult.Success -> {
                    // The view is read from the response, not from the argument, because a null
                    // request can come back as either view.
                    val loadedView = result.statistics.view
                    // Only the view that was just loaded gets a fresh mark; the other view's mark
                    // is left as it was.
                    when (loadedView) {
                        ClubStatisticsView.Seasons -> seasonStatisticsLoadedAt = refreshTimeSource.markNow()
                        ClubStatisticsView.Activities -> activityStatisticsLoadedAt = refreshTimeSource.markNow()
                    }
                    uiState.update {
                        // The result drives the displayed statistics only when no view is selected
                        // or the loaded view is the selected one. For example, with Seasons
                        // selected, a late Activities result is cached and its range stored, but
                        // statistics, the loading flag and the selection stay as they are.
                        val isCurrentSelection = it.statisticsSelectedView == null
                            || it.statisticsSelectedView == loadedView
                        it.copy(
                            isLoadingStatistics = if (isCurrentSelection) false else it.isLoadingStatistics,
                            statistics = if (isCurrentSelection) result.statistics else it.statistics,
                            seasonStatistics = if (loadedView == ClubStatisticsView.Seasons) {
                                result.statistics
                            } else {
                                it.seasonStatistics
                            },
                            activityStatistics = if (loadedView == ClubStatisticsView.Activities) {
                                result.statistics
                            } else {
                                it.activityStatistics
                            },
                            statisticsSelectedView = if (isCurrentSelection) {
                                loadedView
                            } else {
                                it.statisticsSelectedView
                            },
                            statisticsSelectedSeason = if (loadedView == ClubStatisticsView.Seasons) {
                                result.statistics.selectedSeason
                            } else {
                                it.statisticsSelectedSeason
                            },
                            statisticsSelectedRange = if (loadedView == ClubStatisticsView.Activities) {
                                result.statistics.selectedRange
                            } else {
                                it.statisticsSelectedRange
                            },
                            error = null,
                        )
                    }
                }

                ClubStatisticsResult.NoActiveSession -> uiState.update {
                    // A session error is applied only when the request had no view or asked for
                    // the selected one; otherwise the state is returned unchanged.
                    if (view == null || it.statisticsSelectedView == view) {
                        it.withSectionNoActiveSession(
                            section = ClubsDataSection.Statistics,
                        )
                    } else {
                        it
                    }
                }

                ClubStatisticsResult.ClubNotFound,
                ClubStatisticsResult.NetworkError,
                -> uiState.update {
                    // Failures follow the same rule. For example, a failed Activities load while
                    // Seasons is selected leaves the Seasons display, its loading flag and the
                    // error unchanged.
                    if (view == null || it.statisticsSelectedView == view) {
                        it.withSectionLoadFailed(
                            section = ClubsDataSection.Statistics,
                            showLoading = showLoading,
                            error = ClubsError.StatisticsLoadFailed,
                        )
                    } else {
                        it
                    }
                }
            }
        }
    }

    /**
     * Like attendance, this method has no request guard, and the stored season comes from the
     * response.
     */
    internal fun loadPlayerRatings(
        clubId: Int,
        season: Int?,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.PlayerRatings,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubPlayerRatingsUseCase(clubId, season)) {
                is ClubPlayerRatingsResult.Success -> {
                    // The mark is set only after a successful load.
                    playerRatingsLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        it.copy(
                            isLoadingPlayerRatings = false,
                            playerRatings = result.ratings,
                            playerRatingsSelectedSeason = result.ratings.selectedSeason,
                            error = null,
                        )
                    }
                }

                // The session error is handled by the shared section helper.
                ClubPlayerRatingsResult.NoActiveSession -> uiState.update {
                    it.withSectionNoActiveSession(
                        section = ClubsDataSection.PlayerRatings,
                    )
                }

                ClubPlayerRatingsResult.ClubNotFound,
                ClubPlayerRatingsResult.NetworkError,
                -> uiState.update {
                    it.withSectionLoadFailed(
                        section = ClubsDataSection.PlayerRatings,
                        showLoading = showLoading,
                        error = ClubsError.PlayerRatingsLoadFailed,
                    )
                }
            }
        }
    }

    /**
     * The loaded permissions carry their club id, which loadClubs later checks to keep them only
     * for the selected club.
     */
    internal fun loadPermissions(
        clubId: Int,
        showLoading: Boolean = true,
    ) {
        uiState.update {
            it.withSectionLoading(
                section = ClubsDataSection.Permissions,
                showLoading = showLoading,
            )
        }

        coroutineScope.launch {
            when (val result = getClubPermissionsUseCase(clubId)) {
                is ClubPermissionsResult.Success -> {
                    permissionsLoadedAt = refreshTimeSource.markNow()
                    uiState.update {
                        // New permissions replace any held for another club.
                        it.copy(
                            isLoadingPermissions = false,
                            permissions = result.permissions,
                            error = null,
                        )
                    }
                }

                ClubPermissionsResult.NoActiveSession -> uiState.update {
                    it.withSectionNoActiveSession(
                        section = ClubsDataSection.Permissions,
                    )
                }

                // Forbidden is handled directly rather than through withSectionLoadFailed. The
                // loading flag is cleared whatever showLoading was, earlier permissions are
                // dropped, and no mark is recorded.
                ClubPermissionsResult.Forbidden -> uiState.update {
                    it.copy(
                        isLoadingPermissions = false,
                        permissions = null,
                        error = ClubsError.PermissionsForbidden,
                    )
                }

                // ClubNotFound and NetworkError go through the shared helper with
                // PermissionsLoadFailed.
                ClubPermissionsResult.ClubNotFound,
                ClubPermissionsResult.NetworkError,
                -> uiState.update {
                    it.withSectionLoadFailed(
                        section = ClubsDataSection.Permissions,
                        showLoading = showLoading,
                        error = ClubsError.PermissionsLoadFailed,
                    )
                }
            }
        }
    }

    /**
     * Resets all eight section marks, including both statistics views, so every section reads as
     * never loaded. It leaves uiState and the rounds request counter alone.
     */
    internal fun clearMenuRefreshMarks() {
        attendanceLoadedAt = null
        playerOfMonthLoadedAt = null
        roundsLoadedAt = null
        standingsLoadedAt = null
        seasonStatisticsLoadedAt = null
        activityStatisticsLoadedAt = null
        playerRatingsLoadedAt = null
        permissionsLoadedAt = null
    }

}
