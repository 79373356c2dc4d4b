package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.CreateClubDraft
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone

/**
 * Holds the clubs screen state, including the create-club form and the selected club with its
 * per-club screens.
 */
class ClubsViewModel(
    getActiveClubSession: GetActiveClubSessionUseCase,
    private val getClubs: GetClubsUseCase,
    private val createClubUseCase: CreateClubUseCase,
) : ViewModel() {

    /**
     * The active session is read once, when the view model is built.
     */
    private val _uiState = MutableStateFlow(ClubsUiState(activeClubSession = getActiveClubSession()))

    fun onCreateClubSubmit() {
        // The draft below is built from this single snapshot, so edits made while the create call
        // is running are not sent.
        val state = _uiState.value
        val name = state.createClubName.trim()
        val selectedSport = state.createClubSport
        // The name is checked after trimming, so "  " counts as blank. A time zone id not known to
        // kotlinx-datetime is rejected before any call is made.
        if (name.isBlank() || selectedSport == null || state.createClubTimeZoneId !in TimeZone.availableZoneIds) {
            _uiState.update {
                it.copy(
                    createClubInvalid = true,
                    createClubError = ClubsError.InvalidClubData,
                )
            }
            return
        }

        // Clears the previous invalid flag and error so an old message is not shown while the
        // request runs.
        _uiState.update { it.copy(createClubInProgress = true, createClubInvalid = false, createClubError = null) }
        viewModelScope.launch {
            when (
                val result = createClubUseCase(
                    CreateClubDraft(
                        name = name,
                        location = state.createClubLocation.trim().ifBlank { null },
                        sport = selectedSport,
                        locationPoint = state.createClubLocationPoint,
                        hasMapPin = state.createClubShowOnMap,
                        timeZoneId = state.createClubTimeZoneId,
                    ),
                )
            ) {
                is CreateClubResult.Success -> _uiState.update {
                    it.copy(
                        createClubInProgress = false,
                        createClubError = null,
                        selectedClubId = result.clubId.takeIf { id -> id > 0 } ?: it.selectedClubId,
                        createClubName = "",
                        createClubLocation = "",
                        createClubLocationPoint = null,
                        createClubShowOnMap = true,
                        createClubTimeZoneId = defaultNewClubTimeZoneId(
                            runCatching { TimeZone.currentSystemDefault().id }.getOrNull(),
                        ),
                        createClubSport = it.availableSports.firstOrNull(),
                        createClubCreatedSignal = it.createClubCreatedSignal + 1,
                    )
                }.also { loadClubs() }
                CreateClubResult.InvalidData -> _uiState.update {
                    it.copy(
                        createClubInProgress = false,
                        createClubError = ClubsError.InvalidClubData,
                        createClubInvalid = true,
                    )
                }
                CreateClubResult.DuplicateName -> _uiState.update {
                    it.copy(
                        createClubInProgress = false,
                        createClubError = ClubsError.DuplicateClubName,
                        createClubInvalid = true,
                    )
                }
                // A missing session is reported through the screen-wide error, not the form error,
                // and the form is not marked invalid.
                CreateClubResult.NoActiveSession -> _uiState.update {
                    it.copy(
                        createClubInProgress = false,
                        error = ClubsError.NoActiveSession,
                    )
                }
                // createClubInvalid is left unchanged here, since a failed request says nothing
                // about the entered data.
                CreateClubResult.NetworkError -> _uiState.update {
                    it.copy(
                        createClubInProgress = false,
                        createClubError = ClubsError.CreateClubFailed,
                    )
                }
            }
        }
    }

    fun retry() {
        // Does the same as refreshDashboardData, while onSessionChanged reloads only the clubs.
        loadSessionContext()
        loadClubs()
    }

    fun refreshDashboardData() {
        loadSessionContext()
        loadClubs()
    }

    fun onSessionChanged() {
        loadClubs()
    }

    fun onClubSelected(clubId: Int, allowLockedFeature: Boolean = false) {
        val currentState = _uiState.value
        // An id that is not in the loaded list is ignored.
        val selectedClub = currentState.clubs.firstOrNull { it.id == clubId } ?: return
        // A pending membership cannot be selected. Choosing the current club again returns early,
        // so its per-club state is not wiped.
        if (selectedClub.membershipStatus == ClubMembershipStatus.Pending) return
        if (currentState.selectedClubId == clubId) return

        val previousMenuOption = ClubMenuOption.valueOfOrNull(currentState.selectedMenuOptionName.orEmpty())
        // A menu option that is locked for the newly selected club sends the user to the credits screen.
        val shouldFallbackToCredits = shouldRedirectLockedMenuAfterClubChange(
            option = previousMenuOption,
            clubCreditUnlocks = selectedClub.clubCreditUnlocks,
            allowLockedFeature = allowLockedFeature,
            optionVisibleInDrawer = previousMenuOption?.isVisibleFor(selectedClub) == true,
            selectedClub = selectedClub,
        )
        val nextMenuOptionName = if (shouldFallbackToCredits) {
            "ClubCredits"
        } else {
            currentState.selectedMenuOptionName
        }
        val nextClubCreditSection = clubCreditSectionForNavigation(
            option = previousMenuOption,
            hasValidMenuOption = shouldFallbackToCredits,
            currentSection = ClubCreditSection.Movements,
        )

        clearMenuRefreshMarks()
        // Every per-club filter, selection, detail, loading flag and error is reset so nothing
        // from the previous club's screens carries over.
        _uiState.update {
            it.copy(
                selectedClubId = clubId,
                selectedMenuOptionName = nextMenuOptionName,
                selectedClubCreditSection = nextClubCreditSection,
                settingsError = null,
                finesStatusFilter = ClubFineStatus.All,
                standingsMode = ClubStandingsMode.Season,
                standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                membersError = null,
                clubLocationDetail = null,
                clubRolesInitialMemberId = null,
                clubLeagueDetailId = null,
                postMatchRatingMatchId = null,
                allClubsStandingsClubFilter = null,
                allClubsStandingsClubFilterName = null,
                consolidatedDetailCategory = null,
                consolidatedDetailCategoryName = null,
                consolidatedClubPickerClubId = null,
                consolidatedLastPlayedSportFilter = null,
                consolidatedLastPlayedSportFilterName = null,
                error = null,
                isClubDetailLoading = false,
                clubDetail = null,
                selectedMemberId = null,
                memberDetail = null,
                isMembersLoading = false,
                isMemberActionInProgress = false,
                selectedFineId = null,
                fineDetail = null,
                isFinesLoading = false,
                isFineActionInProgress = false,
                isFineFormOpen = false,
                finesError = null,
                selectedMatchId = null,
                matchDetail = null,
                matchesError = null,
                standingsSeasonId = null,
                standingsCompetitionId = null,
                standingsError = null,
                selectedEquipmentId = null,
                equipmentSelectedSectionName = null,
                equipmentManualAssignUserId = null,
                equipmentError = null,
                consolidatedError = null,
                clubChatCategory = null,
                isConsolidatedLoading = false,
                consolidatedStats = emptyList(),
                isEquipmentLoading = false,
                isEquipmentActionInProgress = false,
                equipmentItems = emptyList(),
                isEquipmentAssignDialogOpen = false,
                announcementDetail = null,
                creditMovementDetail = null,
            )
        }
    }

}
