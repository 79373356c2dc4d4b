/*
 * Checks one round trip for time results: a DurationSelection of 99 h 59 min 59 s becomes a stored
 * value that formats as "99:59:59" and reads back as the same selection, while a stored value of
 * -1 reads back as null.
 */
package com.elvorix.pririvik.features.sports

import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.presentation.DurationSelection
import com.elvorix.pririvik.features.sports.presentation.formatIndividualSportResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TimeResultTest {
    @Test
    fun aPickedTimeIsStoredInSecondsAsTheResultsShowIt() {
        val stored = DurationSelection(hours = 99, minutes = 59, seconds = 59).toStoredValue()

        assertEquals("99:59:59", formatIndividualSportResult(SportEventResultType.Time, stored))
        assertEquals(DurationSelection(99, 59, 59), DurationSelection.fromStoredValue(stored))
        assertNull(DurationSelection.fromStoredValue(-1))
    }
}
