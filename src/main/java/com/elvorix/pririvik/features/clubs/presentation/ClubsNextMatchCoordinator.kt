package com.elvorix.pririvik.features.clubs.presentation

import kotlin.text.trim

/**
 * False when nextMatch is null. The stored query is trimmed before comparing, so query should
 * arrive trimmed.
 */
private fun ClubsUiState.matchesSearch(
    clubId: Int,
    season: Int,
    round: Int,
    query: String,
): Boolean = selectedClubId == clubId &&
    nextMatch?.season == season &&
    nextMatch?.round == round &&
    nextMatchExternalUserQuery.trim() == query

/**
 * Zero or negative seasons never create a round.
 */
fun shouldCreateNextClubRound(season: Int): Boolean = season > 0
