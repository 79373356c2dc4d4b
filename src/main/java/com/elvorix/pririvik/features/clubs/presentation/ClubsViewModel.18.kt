package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ClubsViewModel(
    private val finesLoadFreshnessMillis: Long,
    private val playerOfMonthSeasonsDatasource: ClubPlayerOfMonthSeasonsDatasource,
    private val playerOfMonthDatasource: ClubPlayerOfMonthDatasource,
    private val finesDatasource: ClubFinesDatasource,
    private val finesParticipantsDatasource: ClubFinesParticipantsDatasource,
) : ViewModel() {
    private val manageClubRoundsDatasource = ManageClubRoundsDatasource()
    private val manageClubRoundsUseCase = ManageClubRoundsUseCase(manageClubRoundsDatasource)

    private val _uiState = MutableStateFlow(ClubsUiState())
    private val dataLoader = ClubsDataLoader(
        finesLoadFreshnessMillis = finesLoadFreshnessMillis,
        playerOfMonthSeasonsDatasource = playerOfMonthSeasonsDatasource,
        playerOfMonthDatasource = playerOfMonthDatasource,
        finesDatasource = finesDatasource,
        finesParticipantsDatasource = finesParticipantsDatasource,
    )

    /**
     * Maps a fines result onto state. Every branch clears isLoadingFineParticipants and
     * isSavingFines, so no spinner outlives the request. `loading` is read only by the fallback
     * branch.
     */
    private fun applyFinesResult(result: ClubFinesResult, loading: Boolean) {
        when (result) {
            is ClubFinesResult.Success -> _uiState.update {
                // Success replaces the table and takes the selected season and status from the
                // returned data, overriding earlier picks.
                it.copy(
                    isLoadingFineParticipants = false,
                    fines = result.fines,
                    finesSelectedSeason = result.fines.selectedSeason,
                    finesSelectedStatus = result.fines.status,
                    isSavingFines = false,
                    isLoadingFines = false,
                    canRefreshFines = false,
                    showTableConflict = false,
                )
            }

            // A conflict keeps the fines already shown and leaves isLoadingFines untouched. It
            // turns refresh on so the user can reload the table.
            ClubFinesResult.Conflict -> _uiState.update {
                it.copy(
                    isLoadingFineParticipants = false,
                    isSavingFines = false,
                    canRefreshFines = true,
                    showTableConflict = true,
                )
            }

            else -> _uiState.update {
                // For any other result, refresh is offered only when not loading. For example,
                // loading=false gives isLoadingFines=false and canRefreshFines=true.
                it.copy(
                    isLoadingFineParticipants = false,
                    isSavingFines = false,
                    isLoadingFines = loading,
                    canRefreshFines = !loading,
                    showTableConflict = false,
                )
            }
        }
    }

    fun onPlayerOfMonthViewed() {
        // Nothing happens until a club is selected.
        val clubId = _uiState.value.selectedClubId ?: return
        val currentPlayerOfMonth = _uiState.value.playerOfMonth
        // Data loaded for a different club counts as absent, so switching clubs never skips the
        // refresh check.
        val hasCurrentData = currentPlayerOfMonth?.clubId == clubId
        if (!shouldRefreshMenuData(
                hasCurrentData,
                _uiState.value.isLoadingPlayerOfMonth,
                dataLoader.playerOfMonthLoadedAt,
            )
        ) {
            return
        }
        // The spinner shows only when nothing is displayed yet. Existing data, even another
        // club's, stays on screen while reloading.
        loadPlayerOfMonth(
            clubId = clubId,
            season = _uiState.value.playerOfMonthSelectedSeason,
            month = _uiState.value.playerOfMonthSelectedMonth,
            showLoading = currentPlayerOfMonth == null,
        )
    }

    fun onPlayerOfMonthSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // The month is cleared so the load asks for the new season without a month carried over
        // from the previous one.
        _uiState.update {
            it.copy(
                playerOfMonthSelectedSeason = season,
                playerOfMonthSelectedMonth = null,
            )
        }
        loadPlayerOfMonth(clubId = clubId, season = season, month = null)
    }

    fun onPlayerOfMonthMonthSelected(month: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Without an explicit season pick, the season of the loaded data is used. Both may be
        // null, and the load still runs.
        val season = _uiState.value.playerOfMonthSelectedSeason
            ?: _uiState.value.playerOfMonth?.selectedSeason
        _uiState.update {
            it.copy(
                playerOfMonthSelectedMonth = month,
            )
        }
        loadPlayerOfMonth(clubId = clubId, season = season, month = month)
    }

    fun onRoundsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentRounds = _uiState.value.rounds
        val hasCurrentData = currentRounds?.clubId == clubId
        if (!shouldRefreshMenuData(
                hasCurrentData,
                _uiState.value.isLoadingRounds,
                dataLoader.roundsLoadedAt,
            )
        ) {
            return
        }
        // Same rule as player of the month: the spinner shows only when no rounds are shown.
        loadRounds(
            clubId = clubId,
            season = _uiState.value.roundsSelectedSeason,
            round = _uiState.value.roundsSelectedRound,
            showLoading = currentRounds == null,
        )
    }

    fun onRoundsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Clearing the round makes the load fetch the new season without a round.
        _uiState.update {
            it.copy(
                roundsSelectedSeason = season,
                roundsSelectedRound = null,
            )
        }
        loadRounds(clubId = clubId, season = season, round = null)
    }

    fun onRoundPlayerPositionChanged(userId: Int, position: String) {
        // Each edit supplies only its change; club, season and round arrive as lambda arguments
        // from saveRoundPlayerLineup.
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerPosition(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                position = position,
            )
        }
    }

    fun onRoundPlayerTeamChanged(userId: Int, teamSide: ClubTeamSide) {
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerTeam(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                teamSide = teamSide,
            )
        }
    }

    /**
     * Null scoring or assists are passed on unchanged.
     */
    fun onRoundPlayerStatisticsChanged(
        userId: Int,
        scoring: Int?,
        assists: Int?,
    ) {
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerStatistics(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                scoredGoals = scoring,
                assistedGoals = assists,
            )
        }
    }

}
