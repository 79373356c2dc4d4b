package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

/**
 * Filters search results against the event roster and hands the rendering to
 * ClubRoundParticipantSearchContent.
 */
@Composable
private fun ClubRoundParticipantSearch(
    club: Club,
    sportEvent: ClubRoundSportEvent,
    query: String,
    results: List<ClubNextMatchUserOption>,
    isSearching: Boolean,
    isSaving: Boolean,
    onQueryChanged: (String) -> Unit,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    modifier: Modifier = Modifier
) {
    // Users already playing in the event are hidden; players with a negative result value don't count.
    val currentPlayerIds = sportEvent.teams.flatMap { it.players }
        .filter { (it.resultValue ?: 0L) >= 0 }
        .map { it.id }
        .toSet()
    // Null result values count as zero, so those players stay hidden. Search order is kept.
    // Example: players 3 (result 2) and 5 (result -1) with results [3, 5, 7] leave [5, 7] visible.
    val visibleUsers = results.filterNot { it.id in currentPlayerIds }

    // The tint is surfaceVariant at 35% alpha.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
    ) {ClubRoundParticipantSearchContent(isSaving,query,onQueryChanged,isSearching,visibleUsers,club,sportEvent,onClubPlayerAdded,onExternalUserAdded)}
}
