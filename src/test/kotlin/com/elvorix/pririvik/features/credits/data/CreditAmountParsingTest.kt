/*
 * Checks that toCreditAmount turns trimmed decimal strings into integer minor units with two
 * decimals ("12.5" gives 1250, " -12.05 " gives -1205, "7" gives 700), that the amounts compare in
 * order, and that a third decimal throws CreditsUnavailableException.
 */
package com.elvorix.pririvik.features.credits.data

import com.elvorix.pririvik.features.credits.domain.CreditAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditAmountParsingTest {
    @Test
    fun decimalStringsBecomeMinorUnits() {
        assertEquals(CreditAmount(1250), "12.5".toCreditAmount())
        assertEquals(CreditAmount(-1205), " -12.05 ".toCreditAmount())
        assertEquals(CreditAmount(700), "7".toCreditAmount())
        assertTrue("0.99".toCreditAmount() < "1".toCreditAmount())
    }

    @Test(expected = CreditsUnavailableException::class)
    fun moreThanTwoDecimalsAreRefused() {
        "1.005".toCreditAmount()
    }
}
