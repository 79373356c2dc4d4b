package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone

class ClubsViewModel(
    private val saveSeasonSettingsUseCase: SaveSeasonSettingsUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())

    fun onSaveSeasonSettings(settings: ClubSeasonSettingsUpdate) {
        // With no club selected, the call returns without setting any error.
        val clubId = _uiState.value.selectedClubId ?: return
        // Validation runs before the coroutine starts, so rejected input never reaches the use
        // case and never sets the saving flag.
        if (!validSeasonSettings(settings)) {
            _uiState.update { it.copy(error = ClubsError.InvalidSeasonSettings) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSavingSeasonSettings = true, error = null) }
            when (val result = saveSeasonSettingsUseCase(clubId, settings)) {
                is SaveSeasonSettingsResult.Success -> {
                    _uiState.update { state ->
                        val clubs = result.clubs
                        // Keep the current club if it is still selectable, otherwise fall back
                        // to the default club and then to the first active membership.
                        val selectedClubId = state.selectedClubId
                            ?.takeIf { current ->
                                clubs.any {
                                    it.id == current && it.membershipStatus != ClubMembershipStatus.Pending
                                }
                            }
                            ?: result.defaultClubId
                                ?.takeIf { defaultId ->
                                    clubs.any {
                                        it.id == defaultId && it.membershipStatus != ClubMembershipStatus.Pending
                                    }
                                }
                            ?: clubs.firstOrNull { it.membershipStatus == ClubMembershipStatus.Active }?.id
                        // The saved signal is incremented on every success, so observers see a new
                        // value even when the rest of the state is unchanged.
                        state.copy(
                            clubs = clubs,
                            defaultClubId = result.defaultClubId,
                            selectedClubId = selectedClubId,
                            selectedMenuOptionName = if (settings.createNewPeriod) {
                                "NextMatch"
                            } else {
                                state.selectedMenuOptionName
                            },
                            error = null,
                            teamConfigurationDrafts = state.teamConfigurationDrafts.withTeamConfigurationDrafts(clubs),
                            isSavingSeasonSettings = false,
                            seasonSettingsSavedSignal = state.seasonSettingsSavedSignal + 1,
                        )
                    }
                }
                SaveSeasonSettingsResult.Forbidden -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.PermissionsForbidden)
                }
                SaveSeasonSettingsResult.InvalidData -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.InvalidSeasonSettings)
                }
                SaveSeasonSettingsResult.NoActiveSession -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.NoActiveSession)
                }
                // Both outcomes show the same generic save failure to the user.
                SaveSeasonSettingsResult.ClubNotFound,
                SaveSeasonSettingsResult.NetworkError -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.SeasonSettingsSaveFailed)
                }
            }
        }
    }

    private fun validSeasonSettings(settings: ClubSeasonSettingsUpdate): Boolean {
        // The name must be non-blank and at most 18 characters.
        if (settings.clubName.isBlank() || settings.clubName.length > 18) return false
        // A null zone id is accepted; otherwise it must be a zone id known to kotlinx-datetime.
        if (!settings.timeZoneId.let { it == null || it in TimeZone.availableZoneIds }) return false
        // A null maxMembers skips this check; otherwise it must be 1..32767.
        if (settings.maxMembers?.let { it !in 1..32767 } == true) return false
        if (settings.monthlyFee.amount < 0.0 || settings.sportEventPrice.amount < 0.0) return false
        // A due day of 0 is accepted, and -1 is the lowest accepted confirmation value.
        if (settings.paymentDueDay !in 0..31 || settings.attendanceConfirmationDays < -1) return false
        if (settings.voteBestPlayerDays?.let { it !in 0..127 } == true) return false
        if (!validEventPublicationPolicy(settings.eventPublicationPolicy) ||
            !validPlayerLimits(settings.sportEventPlayerLimit, settings.closedLineupPlayerLimit)
        ) {
            return false
        }
        // Club-only edits, new periods and edits of an existing period each need their own fields.
        val periodValid =
            (settings.clubOnly && !settings.createNewPeriod && settings.seasonId == 0) ||
                (settings.createNewPeriod && !settings.clubOnly && !settings.periodName.isNullOrBlank() &&
                    settings.periodStartDate != null && settings.seasonId == 0) ||
                (!settings.createNewPeriod && !settings.clubOnly && settings.seasonId > 0)
        // For example, seasonId 0 with both createNewPeriod and clubOnly false matches none of the
        // three cases and is rejected.
        if (!periodValid) return false
        // Zero is allowed for every point and vote value.
        return settings.pointsPerWin >= 0 &&
            settings.pointsPerDraw >= 0 &&
            settings.pointsPerLoss >= 0 &&
            settings.firstVoteValue >= 0 &&
            settings.secondVoteValue >= 0 &&
            settings.thirdVoteValue >= 0
    }

    private fun validPlayerLimits(openLimit: Int?, closedLimit: Int?): Boolean =
        clubPlayerLimitsInRange(openLimit, closedLimit)

    private fun validEventPublicationPolicy(policy: ClubEventPublicationPolicy): Boolean =
        when (policy) {
            // Fixed policies always pass; only DaysBefore carries a value, which must be 1..127.
            ClubEventPublicationPolicy.WhenCallUpCloses,
            ClubEventPublicationPolicy.ManualUnpublished,
            ClubEventPublicationPolicy.PublishOnCreate,
            ClubEventPublicationPolicy.EventDay -> true
            is ClubEventPublicationPolicy.DaysBefore -> policy.days in 1..127
        }
}
