package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlan
import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.GetClubCreditsUseCase
import com.elvorix.pririvik.features.clubs.domain.PurchaseClubCreditUnlockUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val getClubCreditsUseCase: GetClubCreditsUseCase,
    private val purchaseClubCreditUnlockUseCase: PurchaseClubCreditUnlockUseCase
) : ViewModel() {
    private val _uiState = MutableStateFlow(ClubsUiState(isLoading = true))
    fun onMenuOptionSelected(optionName: String?, allowLockedFeature: Boolean = false) {
        val currentState = _uiState.value
        val selectedClub = currentState.clubs.firstOrNull { club ->
            club.id == currentState.selectedClubId
        }

        val selectedMenuOption = ClubMenuOption.valueOfOrNull(optionName ?: "")

        // An option whose credit feature is not unlocked for the club sends the user to the credits screen.
        val blockedOption =
            if (allowLockedFeature || selectedClub == null) {
                null
            } else {
                selectedMenuOption?.takeIf { option ->
                    val feature = option.requiredCreditFeature(selectedClub)
                    feature != null &&
                            feature !in selectedClub.clubCreditUnlocks
                }
            }

        // A blocked option is replaced by "ClubCredits", and the wallet flag below tells the
        // section logic the redirect came from a locked feature.
        val nextOptionName = if (blockedOption != null) "ClubCredits" else optionName

        // Choosing "NextMatch" keeps the current credit section and any success message; every
        // other choice recomputes the section and clears the success message and its match id.
        _uiState.update { state ->
            if (nextOptionName == "NextMatch") {
                state.copy(
                    selectedMenuOptionName = nextOptionName
                )
            } else {
                state.copy(
                    selectedMenuOptionName = nextOptionName,
                    clubCreditSection = clubCreditSectionForNavigation(
                        selectedOption = selectedMenuOption,
                        walletRequestedByCharacteristic = blockedOption != null,
                        currentSection = state.clubCreditSection
                    ),
                    successMessage = null,
                    successMessageMatchId = null
                )
            }
        }
    }

    fun onAdminModeChanged(isAdminMode: Boolean) {
        // Only leaving admin mode re-checks the current option; replaying the selection without
        // allowLockedFeature sends the user to the credits screen if its feature is still locked.
        if (isAdminMode) return

        val currentState = _uiState.value
        val selectedClub = currentState.clubs.firstOrNull { club ->
            club.id == currentState.selectedClubId
        } ?: return
        val selectedOption = ClubMenuOption.valueOfOrNull(
            currentState.selectedMenuOptionName ?: ""
        ) ?: return
        val requiredFeature = selectedOption.requiredCreditFeature(selectedClub)

        if (requiredFeature != null && requiredFeature !in selectedClub.clubCreditUnlocks) {
            onMenuOptionSelected(selectedOption.name)
        }
    }

    fun onClubCreditsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        // Ignores repeat calls while a load is in flight, so only one fetch runs at a time.
        if (_uiState.value.isLoadingClubCredits) return

        _uiState.update { it.copy(isLoadingClubCredits = true, clubCreditError = null) }
        viewModelScope.launch {
            // clubId is captured before launching, so the result updates that club even if the
            // selection changes meanwhile.
            applyClubCreditResult(getClubCreditsUseCase(clubId), clubId)
        }
    }

    fun onClubCreditSectionSelected(section: ClubCreditSection) {
        _uiState.update { state ->
            state.copy(
                clubCreditSection = section
            )
        }
    }

    fun onClubCreditPlanPurchased(plan: ClubCreditPlan) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Only one purchase may run at a time; the plan id is set before launching, so a second
        // tap is ignored.
        if (_uiState.value.purchasingClubCreditPlanId != null) return

        val operationTypeId = plan.operationTypeId
        _uiState.update { state ->
            state.copy(
                purchasingClubCreditPlanId = operationTypeId,
                clubCreditError = null
            )
        }
        viewModelScope.launch {
            applyClubCreditResult(
                result = purchaseClubCreditUnlockUseCase(
                    clubId = clubId,
                    operationTypeId = operationTypeId,
                    purchaseToken = plan.purchaseToken
                ),
                clubId = clubId
            )
        }
    }

    private fun applyClubCreditResult(
        result: ClubCreditResult,
        clubId: Int
    ) {
        _uiState.update { state ->
            when (result) {
                is ClubCreditResult.Success -> {
                    val updatedClubs = state.clubs.map { club ->
                        if (club.id == clubId) {
                            // Balance and unlocks are replaced wholesale from the overview, not
                            // merged with the previous values.
                            club.copy(
                                clubCreditBalance = result.overview.balance,
                                clubCreditUnlocks = result.overview.unlocks
                                    .map { it.feature }
                                    .toSet()
                            )
                        } else {
                            club
                        }
                    }
                    state.copy(
                        clubs = updatedClubs,
                        clubCreditOverview = result.overview,
                        isLoadingClubCredits = false,
                        purchasingClubCreditPlanId = null,
                        clubCreditError = null
                    )
                }

                ClubCreditResult.InsufficientBalance ->
                    state.clubCreditFailure(ClubCreditUiError.InsufficientBalance)

                ClubCreditResult.BasicStatisticsRequired ->
                    state.clubCreditFailure(ClubCreditUiError.BasicStatisticsRequired)

                ClubCreditResult.SeasonRequired ->
                    state.clubCreditFailure(ClubCreditUiError.SeasonRequired)

                ClubCreditResult.PurchaseChanged ->
                    state.clubCreditFailure(ClubCreditUiError.PurchaseChanged)

                ClubCreditResult.Forbidden ->
                    state.clubCreditFailure(ClubCreditUiError.Forbidden)

                // A missing session and a network error show the same load-failed error.
                ClubCreditResult.NoActiveSession,
                ClubCreditResult.NetworkError ->
                    state.clubCreditFailure(ClubCreditUiError.LoadFailed)
            }
        }
    }

    /**
     * Clears both the loading and the purchasing flag, so any failure ends whichever operation was
     * running.
     */
    private fun ClubsUiState.clubCreditFailure(error: ClubCreditUiError): ClubsUiState =
        copy(
            isLoadingClubCredits = false,
            purchasingClubCreditPlanId = null,
            clubCreditError = error
        )
}
