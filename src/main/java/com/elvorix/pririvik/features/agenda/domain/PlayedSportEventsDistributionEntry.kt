/*
 * Played event count per club; club id and name may be null.
 */
package com.elvorix.pririvik.features.agenda.domain

data class PlayedSportEventsDistributionEntry(
    val clubId: Int?,
    val clubName: String?,
    val count: Int,
)
