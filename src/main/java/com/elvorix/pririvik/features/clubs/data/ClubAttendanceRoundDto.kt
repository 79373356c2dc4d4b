/*
 * Serializable pair of a round number and its attendee count.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubAttendanceRoundDto(
    val number: Int,
    val attendees: Int,
)
