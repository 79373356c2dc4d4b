/*
 * Event details a movement can point to; timeZoneId is null unless supplied.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubCreditMovementEvent(
    val season: Int,
    val round: Int,
    val date: String,
    val time: String,
    val timeZoneId: String? = null
)
