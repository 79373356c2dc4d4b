package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.DeletePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsResult
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val deletePlayerRatingUseCase: DeletePlayerRatingUseCase,
    private val setPlayerRatingNotificationsUseCase: SetPlayerRatingNotificationsUseCase,
    private val dataLoader: ClubsDataLoader,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ClubsUiState())

    fun onPlayerRatingDeleted(playerId: Int) {
        // Without a selected club there is nothing to delete, and no state is touched.
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                deletingPlayerRatingPlayerId = playerId,
                error = null,
            )
        }

        viewModelScope.launch {
            // The season is read from state when the coroutine runs, while the club id was
            // captured before launch.
            when (val result = deletePlayerRatingUseCase(clubId, _uiState.value.playerRatingsSelectedSeason, playerId)) {
                is SavePlayerRatingResult.Success -> {
                    _uiState.update { state ->
                        state.copy(
                            deletingPlayerRatingPlayerId = null,
                            // The deleted rating's player is replaced by the updated one from the server
                            playerRatings = state.playerRatings?.copy(
                                players = state.playerRatings.players.map { player ->
                                    if (player.playerId == playerId) result.player else player
                                },
                            ),
                            error = null,
                        )
                    }
                    // Club summaries are refreshed only after a successful delete.
                    dataLoader.refreshClubSummaries()
                }

                SavePlayerRatingResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            deletingPlayerRatingPlayerId = null,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                // These failures are not told apart in the UI; they all show the same save error.
                SavePlayerRatingResult.ClubNotFound,
                SavePlayerRatingResult.InvalidData,
                SavePlayerRatingResult.NetworkError
                -> {
                    _uiState.update {
                        it.copy(
                            deletingPlayerRatingPlayerId = null,
                            error = ClubsError.PlayerRatingSaveFailed,
                        )
                    }
                }
            }
        }
    }

    fun onPlayerRatingNotificationsChanged(enabled: Boolean) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Only one notifications save may be in flight; further toggles are ignored until it
        // settles, and the flag is cleared on every result branch.
        if (_uiState.value.isSavingPlayerRatingNotifications) return
        _uiState.update {
            it.copy(
                isSavingPlayerRatingNotifications = true,
                error = null,
            )
        }

        viewModelScope.launch {
            when (val result = setPlayerRatingNotificationsUseCase(clubId, enabled)) {
                is SetPlayerRatingNotificationsResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            playerRatings = it.playerRatings?.copy(notificationsEnabled = result.enabled),
                            error = null,
                        )
                    }
                    dataLoader.refreshClubSummaries()
                }

                SetPlayerRatingNotificationsResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            error = ClubsError.NoActiveSession,
                        )
                    }

                SetPlayerRatingNotificationsResult.ClubNotFound,
                SetPlayerRatingNotificationsResult.Forbidden,
                SetPlayerRatingNotificationsResult.InvalidData,
                SetPlayerRatingNotificationsResult.NetworkError
                ->
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            error = ClubsError.PlayerRatingNotificationsSaveFailed,
                        )
                    }
            }
        }
    }

    fun onPermissionsViewed() {
        // Nothing to load until a club is selected.
        val clubId = _uiState.value.selectedClubId ?: return
        val currentPermissions = _uiState.value.permissions
        // Reload only when shouldRefreshMenuData allows it, judging whether the loaded permissions
        // belong to the selected club, whether a load is running, and when the last load finished.
        if (!shouldRefreshMenuData(
                loadedForTarget = currentPermissions?.clubId == clubId,
                isLoading = _uiState.value.isLoadingPermissions,
                loadedAt = dataLoader.permissionsLoadedAt,
            )
        ) {
            return
        }
        // The spinner shows only when nothing is loaded yet; otherwise the reload runs while the
        // existing permissions stay visible.
        loadPermissions(clubId, showLoading = currentPermissions == null)
    }

    fun onPermissionUserAdded(actionCode: String, userId: Int) {
        updateMemberPermission(userId, actionCode, true)
    }

    fun onPermissionUserRemoved(actionCode: String, userId: Int) {
        updateMemberPermission(userId, actionCode, false)
    }

}
