/*
 * One user's payment entry for a season, year and month; the amount defaults to null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPaymentChange(
    val season: Int,
    val userId: Int,
    val year: Int,
    val month: Int,
    val amount: String? = null
)
