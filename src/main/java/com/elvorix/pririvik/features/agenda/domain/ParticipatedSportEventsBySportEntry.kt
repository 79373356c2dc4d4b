/*
 * Event count for one sport, with optional name and colour hex.
 */
package com.elvorix.pririvik.features.agenda.domain

data class ParticipatedSportEventsBySportEntry(
    val sportId: Int,
    val sportName: String?,
    val sportColorHex: String?,
    val count: Int,
)
