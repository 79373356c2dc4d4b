/*
 * Pairs a round number with its count of attendees.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubAttendanceRound(
    val number: Int,
    val attendees: Int,
)
