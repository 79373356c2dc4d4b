/*
 * Gives a team side's name and color for a date range whose end is optional.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

data class ClubTeamConfiguration(
    val side: ClubTeamSide,
    val name: String,
    val colorHex: String,
    val effectiveFrom: LocalDate,
    val effectiveTo: LocalDate?
)
