/*
 * A payment recorded for one year and month.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPayment(
    val year: Int,
    val month: Int,
    val amount: String,
    val date: String
) {
    /**
     * The month is zero-padded, so year 2024 and month 3 give "2024-03".
     */
    val key: String get() = "$year-${month.toString().padStart(2, '0')}"
    /**
     * "0" or "0.00" counts as exempt, but unparseable text does not.
     */
    fun isExempt(): Boolean = amount.toDoubleOrNull() == 0.0
}
