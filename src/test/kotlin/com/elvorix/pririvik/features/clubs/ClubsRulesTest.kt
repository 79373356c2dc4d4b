/*
 * Checks pure rules of the clubs feature without a server: attendance list edits,
 * publication-policy wire codes, the mapping of payment exceptions and the width of the standings
 * scrollbar thumb. Each test calls the functions directly and compares fixed inputs with fixed
 * outputs.
 */
package com.elvorix.pririvik.features.clubs

import com.elvorix.pririvik.features.clubs.data.ClubForbiddenException
import com.elvorix.pririvik.features.clubs.data.InvalidClubDataException
import com.elvorix.pririvik.features.clubs.data.paymentsExceptionMapper
import com.elvorix.pririvik.features.clubs.data.toClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.data.toDto
import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEvent
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantAdded
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantRemoved
import com.elvorix.pririvik.features.clubs.presentation.standingsScrollbarThumbWidthPx
import com.elvorix.pririvik.features.sports.domain.SportAssetUrls
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ClubsRulesTest {
    /**
     * Builds a padel event for one round whose attendees get ids 1, 2 and so on, in the order the
     * names are given.
     */
    private fun event(round: Int, vararg names: String) = ClubAttendanceEvent(
        round = round, date = null, time = null, name = null,
        sportInfo = SportInfo(1, "padel", "Padel", null, SportAssetUrls(null, null, null)),
        resultType = SportEventResultType.Score,
        attendees = names.mapIndexed { index, name -> ClubAttendanceEventPlayer(index + 1, name) },
    )

    @Test
    fun addedParticipantReplacesItsOldEntryKeepsNamesSortedAndTouchesOnlyItsRound() {
        val attendance = ClubAttendance(
            clubId = 7, selectedSeason = 0, availableSeasons = emptyList(), rounds = emptyList(), players = emptyList(),
            independentEvents = listOf(event(1, "bea", "Carl"), event(2, "bea")),
        )

        // Round 1 gets a player with id 2, the id Carl already holds, so Ana's entry replaces
        // Carl's instead of being added beside it.
        val added = attendance.withIndependentEventParticipantAdded(1, ClubAttendanceEventPlayer(2, "Ana", resultValue = 9))
        // userId 1 is bea. She is removed only from round 1, while round 2's bea, also id 1, must
        // stay.
        val removed = added.withIndependentEventParticipantRemoved(1, userId = 1)

        // "Ana" orders before "bea", so after the replacement the names stay sorted.
        assertEquals(listOf("Ana", "bea"), added.independentEvents[0].attendees.map { it.displayName })
        assertEquals(listOf("Ana"), removed.independentEvents[0].attendees.map { it.displayName })
        assertEquals(attendance.independentEvents[1], removed.independentEvents[1])
    }

    @Test
    fun publicationPolicyWireCodesReadBackAndDaysBeforeIsClampedWhenWritten() {
        // When reading, the codes -3, 0, 5 and 200 each map to a different policy, and only 5
        // keeps its number, as DaysBefore.
        assertEquals(ClubEventPublicationPolicy.WhenCallUpCloses, (-3).toClubEventPublicationPolicy())
        assertEquals(ClubEventPublicationPolicy.EventDay, 0.toClubEventPublicationPolicy())
        assertEquals(ClubEventPublicationPolicy.DaysBefore(5), 5.toClubEventPublicationPolicy())
        assertEquals(ClubEventPublicationPolicy.PublishOnCreate, 200.toClubEventPublicationPolicy())
        // When writing, a day count above 127 is sent as 127, so DaysBefore(200) does not go out
        // as 200.
        assertEquals(127, ClubEventPublicationPolicy.DaysBefore(200).toDto())
        assertEquals(-2, ClubEventPublicationPolicy.ManualUnpublished.toDto())
    }

    @Test
    fun paymentFailuresBecomeResultsAndUnknownOnesAreRethrown() {
        val mapper = paymentsExceptionMapper()

        // The two club exceptions and IOException become result values that callers can show.
        assertEquals(ClubPaymentsResult.Forbidden, mapper(ClubForbiddenException()))
        assertEquals(ClubPaymentsResult.InvalidData, mapper(InvalidClubDataException()))
        assertEquals(ClubPaymentsResult.NetworkError, mapper(IOException()))
        // Any other exception passes through the mapper and is thrown to the caller instead of
        // becoming a result.
        assertThrows(IllegalStateException::class.java) { mapper(IllegalStateException()) }
    }

    @Test
    fun standingsScrollBarThumbOnATrackNarrowerThanItsMinimumFillsTheTrack() {
        // A 30 px track is narrower than the 44 px minimum, so the thumb fills the whole track. On
        // a 300 px track with far more content, the thumb is held at the 44 px minimum.
        assertEquals(30f, standingsScrollbarThumbWidthPx(trackWidthPx = 30f, maxScroll = 600))
        assertEquals(44f, standingsScrollbarThumbWidthPx(trackWidthPx = 300f, maxScroll = 6000))
    }
}
