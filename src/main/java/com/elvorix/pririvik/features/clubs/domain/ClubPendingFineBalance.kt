/*
 * Tallies pending fines; the defaults give an empty balance with zero count, zero amount and no
 * season.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingFineBalance(
    val count: Int = 0,
    val amount: Money = Money(0.0),
    val latestSeason: Int? = null,
)
