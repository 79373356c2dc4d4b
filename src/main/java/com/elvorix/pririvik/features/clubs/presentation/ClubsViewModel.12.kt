package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val saveMemberPermissionsUseCase: SaveMemberPermissionsUseCase,
    internal val dataLoader: ClubsDataLoader,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())

    /**
     * Returns without saving when no club is selected, permissions are not loaded, or the user is
     * not among the permission rows. nextCodes is computed from this snapshot before the save
     * starts.
     */
    private fun updateMemberPermission(userId: Int, actionCode: String, enabled: Boolean) {
        val current = _uiState.value
        val clubId = current.selectedClubId ?: return
        val permissions = current.permissions ?: return
        val row = permissions.members.firstOrNull { it.member.id == userId } ?: return
        val nextCodes = if (enabled) row.actionCodes + actionCode else row.actionCodes - actionCode

        // Marks the member whose permissions are being saved
        _uiState.update { it.copy(errorMessage = null, savingPermissionUserId = userId) }
        // Any earlier error is cleared before the request, so a stale message never shows
        // alongside the saving indicator.
        viewModelScope.launch {
            when (val result = saveMemberPermissionsUseCase(clubId, userId, nextCodes)) {
                SaveMemberPermissionsResult.Success -> {
                    // The saved list is rebuilt from the permissions snapshot taken before the
                    // call, replacing only this user's action codes.
                    _uiState.update {
                        it.copy(
                            errorMessage = null,
                            permissions = permissions.copy(
                                members = permissions.members.map { member ->
                                    if (member.member.id == userId) member.copy(actionCodes = nextCodes) else member
                                },
                            ),
                            savingPermissionUserId = null,
                        )
                    }
                }
                // Every result branch resets savingPermissionUserId, so the saving indicator
                // always ends whatever the outcome.
                SaveMemberPermissionsResult.NoActiveSession -> _uiState.update {
                    it.copy(errorMessage = ClubsError.NoActiveSession, savingPermissionUserId = null)
                }
                SaveMemberPermissionsResult.Forbidden -> _uiState.update {
                    it.copy(errorMessage = ClubsError.PermissionsForbidden, savingPermissionUserId = null)
                }
                // These three outcomes share one generic save-failed message.
                SaveMemberPermissionsResult.ClubNotFound,
                SaveMemberPermissionsResult.InvalidData,
                SaveMemberPermissionsResult.NetworkError -> _uiState.update {
                    it.copy(errorMessage = ClubsError.PermissionsSaveFailed, savingPermissionUserId = null)
                }
            }
        }
    }

    fun onStandingsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentStandings = _uiState.value.standings
        // Standings loaded for a different club count as no data.
        val hasData = currentStandings?.clubId == clubId
        if (!shouldRefreshMenuData(hasData, _uiState.value.isLoadingStandings, dataLoader.standingsLoadedAt)) return
        // The loading indicator shows only when nothing has been loaded yet. Standings already
        // shown, even another club's, stay visible during the refresh.
        loadStandings(
            clubId = clubId,
            season = _uiState.value.standingsSelectedSeason,
            round = _uiState.value.standingsSelectedRound,
            mode = _uiState.value.standingsMode,
            playerScope = _uiState.value.standingsPlayerScope,
            showLoading = currentStandings == null,
        )
    }

    fun onStandingsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val mode = _uiState.value.standingsMode
        val playerScope = _uiState.value.standingsPlayerScope
        // A new season clears the selected round, and the reload asks for no round.
        _uiState.update {
            it.copy(
                standingsSelectedSeason = season,
                standingsSelectedRound = null,
            )
        }
        loadStandings(
            clubId = clubId,
            season = season,
            round = null,
            mode = mode,
            playerScope = playerScope,
        )
    }

    fun onStandingsRoundSelected(round: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val mode = _uiState.value.standingsMode
        val playerScope = _uiState.value.standingsPlayerScope
        _uiState.update { it.copy(standingsSelectedRound = round) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }

    fun onStandingsModeSelected(mode: ClubStandingsMode) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val round = _uiState.value.standingsSelectedRound
        val playerScope = _uiState.value.standingsPlayerScope
        // Reselecting the current mode does nothing and does not reload.
        if (_uiState.value.standingsMode == mode) return
        _uiState.update { it.copy(standingsMode = mode) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }

    fun onStandingsPlayerScopeSelected(playerScope: ClubStandingsPlayerScope) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val round = _uiState.value.standingsSelectedRound
        val mode = _uiState.value.standingsMode
        // Reselecting the current player scope does nothing and does not reload.
        if (_uiState.value.standingsPlayerScope == playerScope) return
        _uiState.update { it.copy(standingsPlayerScope = playerScope) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }
}
