/*
 * Splits pending fines into current and historical balances, each empty unless supplied.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingFinesSummary(
    val current: ClubPendingFineBalance = ClubPendingFineBalance(),
    val historical: ClubPendingFineBalance = ClubPendingFineBalance(),
)
