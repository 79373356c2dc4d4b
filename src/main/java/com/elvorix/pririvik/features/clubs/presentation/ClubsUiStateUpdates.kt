/*
 * Pure helpers that return answers or new ClubsUiState copies: checking a round search against the
 * current selection, deciding whether a locked menu option needs a redirect after a club change,
 * and folding a successful member profile update into state. withSavedMemberProfile builds on
 * withUpdatedMemberProfileData.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult

internal const val UserSearchDebounceMillis = 300L

// True when the state still shows the given club, season, round and trimmed search query.
internal fun ClubsUiState.matchesRoundSearch(
    clubId: Int,
    season: Int,
    round: Int,
    query: String,
): Boolean =
    selectedClubId == clubId &&
        rounds?.selectedSportEvent?.season == season &&
        rounds?.selectedSportEvent?.round == round &&
        roundExternalUserQuery.trim() == query

/**
 * True only when locked features are disallowed, the option is visible and non-null, and its
 * required credit feature is missing from targetUnlocks; if requiredCreditFeature returns null,
 * `null == true` yields false.
 */
fun shouldRedirectLockedMenuAfterClubChange(
    requestedOption: ClubMenuOption?,
    targetUnlocks: Set<ClubCreditFeature>,
    allowLockedFeature: Boolean,
    isVisibleForTarget: Boolean,
    targetClub: Club? = null,
): Boolean =
    !allowLockedFeature &&
        isVisibleForTarget &&
        requestedOption != null &&
        requiredCreditFeature(requestedOption, targetClub)
            ?.let { it !in targetUnlocks } == true

/**
 * Keeps the current selectedClubId when the requested id is absent from result.clubs; e.g. clubs
 * [3, 7] with request 5 keeps the old id. The error is cleared.
 */
internal fun ClubsUiState.withUpdatedMemberProfileData(
    result: ClubMemberProfileUpdateResult.Success,
    selectedClubId: Int,
): ClubsUiState =
    copy(
        clubs = result.clubs,
        defaultClubId = result.defaultClubId,
        selectedClubId = result.clubs.firstOrNull { it.id == selectedClubId }?.id ?: this.selectedClubId,
        teamConfigurationDrafts = teamConfigurationDrafts.withTeamConfigurationDrafts(result.clubs),
        error = null,
    )

/**
 * Incrementing the signal gives a new value on every save, and clearing savingMemberProfileUserId
 * ends the saving marker.
 */
internal fun ClubsUiState.withSavedMemberProfile(
    result: ClubMemberProfileUpdateResult.Success,
    selectedClubId: Int,
): ClubsUiState =
    withUpdatedMemberProfileData(result, selectedClubId).copy(
        memberProfileSavedSignal = memberProfileSavedSignal + 1,
        savingMemberProfileUserId = null,
    )
