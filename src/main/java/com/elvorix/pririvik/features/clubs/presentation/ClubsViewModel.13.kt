package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ClubsViewModel(
    private val dataLoader: ClubsDataLoader,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ClubsUiState())

    // Choosing the column already sorted by flips the direction; a new column starts descending.
    fun onStandingsSortSelected(columnName: String) {
        _uiState.update { state ->
            if (state.standingsSortColumnName == columnName) {
                state.copy(standingsSortDescending = !state.standingsSortDescending)
            } else {
                state.copy(
                    standingsSortColumnName = columnName,
                    standingsSortDescending = true,
                )
            }
        }
    }

    fun onStatisticsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        // With no view chosen yet, fall back to the view of the statistics on screen. If both are
        // null, the shown statistics are used as they are.
        val targetView = _uiState.value.statisticsSelectedView ?: _uiState.value.statistics?.view
        val targetStatistics = when (targetView) {
            ClubStatisticsView.Activities -> _uiState.value.activityStatistics
            ClubStatisticsView.Seasons -> _uiState.value.seasonStatistics
            null -> _uiState.value.statistics
        }
        val matchesTarget = clubId == targetStatistics?.clubId
        // Refresh depends on three things: whether the cached data belongs to the selected club,
        // whether a load is running, and when this view's data was last loaded.
        if (!shouldRefreshMenuData(matchesTarget, _uiState.value.isLoadingStatistics, dataLoader.statisticsLoadedAt(targetView))) {
            // Data is still fresh: just show the cached statistics for the target view.
            if (targetStatistics != null && _uiState.value.statistics !== targetStatistics) {
                // The reference check skips the update when these statistics are already on
                // screen.
                _uiState.update { it.copy(statistics = targetStatistics) }
            }
            return
        }
        // The spinner shows only when this view has nothing cached. Otherwise the cached data
        // stays visible while it reloads.
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, _uiState.value.statisticsSelectedRange, targetView, showLoading = targetStatistics == null)
    }

    fun onStatisticsViewSelected(view: ClubStatisticsView) {
        val clubId = _uiState.value.selectedClubId ?: return
        // The availability flags come from whichever statistics are loaded, checking the shown
        // ones first.
        val targetStatistics = _uiState.value.statistics ?: _uiState.value.seasonStatistics ?: _uiState.value.activityStatistics
        val canLoad = when (view) {
            ClubStatisticsView.Activities -> targetStatistics?.hasActivityStatistics == true
            ClubStatisticsView.Seasons -> targetStatistics?.hasSeasonStatistics == true
        }
        if (!canLoad) {
            return
        }
        val nextStatistics = when (view) {
            ClubStatisticsView.Activities -> _uiState.value.activityStatistics
            ClubStatisticsView.Seasons -> _uiState.value.seasonStatistics
        }
        // Switch the screen first, even to null, so cached data appears before any reload.
        _uiState.update { it.copy(statistics = nextStatistics, statisticsSelectedView = view) }
        val matchesTarget = nextStatistics?.clubId == clubId
        // The running-load flag is not checked here; false is always passed.
        if (!shouldRefreshMenuData(matchesTarget, isLoading = false, dataLoader.statisticsLoadedAt(view))) {
            return
        }
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, _uiState.value.statisticsSelectedRange, view, showLoading = nextStatistics == null)
    }

    fun onStatisticsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(statisticsSelectedSeason = season) }
        // A season change always reloads, whatever the freshness, and it targets the Seasons view.
        loadStatistics(clubId, season, _uiState.value.statisticsSelectedRange, ClubStatisticsView.Seasons)
    }

    fun onStatisticsRangeSelected(range: ClubStatisticsRange) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(statisticsSelectedRange = range) }
        // A range change always reloads the Activities view.
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, range, ClubStatisticsView.Activities)
    }

    fun onAttendanceViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentAttendance = _uiState.value.attendance
        val matchesTarget = clubId == currentAttendance?.clubId
        if (!shouldRefreshMenuData(matchesTarget, _uiState.value.isLoadingAttendance, dataLoader.attendanceLoadedAt)) return
        loadAttendance(clubId, _uiState.value.attendanceSelectedSeason, showLoading = currentAttendance == null)
    }

    fun onAttendanceSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(attendanceSelectedSeason = season) }
        loadAttendance(clubId, season)
    }

    fun onAttendanceViewSelected(view: ClubAttendanceView) {
        // Without loaded attendance, or for an unsupported view, the selection stays unchanged.
        val attendance = _uiState.value.attendance ?: return
        if (attendance.supports(view)) {
            _uiState.update { it.copy(attendanceSelectedView = view) }
        }
    }

}
