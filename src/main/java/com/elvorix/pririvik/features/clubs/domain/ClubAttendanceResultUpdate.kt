/*
 * Keys a value by season, round and user; scoring and assists default to null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubAttendanceResultUpdate(
    val season: Int,
    val round: Int,
    val userId: Int,
    val value: Long?,
    val scoring: Int? = null,
    val assists: Int? = null,
)
