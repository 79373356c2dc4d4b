/*
 * Checks two standings rules by calling them directly. standingsCompetitionPositions turns an
 * already sorted list of entries into a map from player id to position. movementComparedWith
 * compares a player's current position with a map of positions from the previous round. The entry
 * helper builds every entry used here.
 */
package com.elvorix.pririvik.features.clubs

import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry
import com.elvorix.pririvik.features.clubs.presentation.ClubStandingsMovement
import com.elvorix.pririvik.features.clubs.presentation.ClubStandingsSortColumn
import com.elvorix.pririvik.features.clubs.presentation.movementComparedWith
import com.elvorix.pririvik.features.clubs.presentation.standingsCompetitionPositions
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the standings table rests on: shared positions for ties, and the movement against the previous round. */
class ClubEventsRulesTest {
    /**
     * won defaults to points / 3 and is passed twice, and played - won is also passed; entry(1, 6)
     * therefore has played 2 and won 2, and the assertions depend only on the id and the points.
     */
    private fun entry(playerId: Int, points: Int, played: Int = 2, won: Int = points / 3) =
        ClubStandingsEntry(playerId, "P$playerId", played, won, 0, played - won, won, 0, points)

    @Test
    fun `tied players share the position of the first of the tie and the next one skips it`() {
        // The points are 6, 6 and 3. Players 1 and 2 tie at position 1, and player 3 gets position
        // 3 rather than 2 because two places are used above it.
        val sorted = listOf(entry(1, 6), entry(2, 6), entry(3, 3))
        assertEquals(mapOf(1 to 1, 2 to 1, 3 to 3), standingsCompetitionPositions(sorted, ClubStandingsSortColumn.Points))
    }

    @Test
    fun `movement compares the player's position with the previous round, new players have none`() {
        // Maps player id to position in the previous round; player 3 has no entry.
        val previous = mapOf(1 to 2, 2 to 1)
        // Player 1 moves from 2 to 1 (Up), player 2 from 1 to 2 (Down), and player 3 has no
        // previous position (New). Player 2 at 1 against a previous 1 is Same, even though the
        // points are the same as in the Down case.
        assertEquals(
            listOf(ClubStandingsMovement.Up, ClubStandingsMovement.Down, ClubStandingsMovement.New, ClubStandingsMovement.Same),
            listOf(entry(1, 6).movementComparedWith(1, previous), entry(2, 3).movementComparedWith(2, previous), entry(3, 0).movementComparedWith(3, previous), entry(2, 3).movementComparedWith(1, previous)),
        )
    }
}
