/*
 * Holds ten Boolean flags with no defaults, so every construction must set each one explicitly.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubCapabilities(
    val recommendedLineup: Boolean,
    val reserveGoalkeepers: Boolean,
    val weatherForecast: Boolean,
    val guestAccess: Boolean,
    val nextMatchMenu: Boolean,
    val votingMenu: Boolean,
    val paymentsMenu: Boolean,
    val incomeExpensesMenu: Boolean,
    val finesMenu: Boolean,
    val photosMenu: Boolean,
)
