/*
 * Pairs a round number with an optional team colour hex string.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubAttendancePlayerRound(
    val round: Int,
    val teamColorHex: String?,
)
