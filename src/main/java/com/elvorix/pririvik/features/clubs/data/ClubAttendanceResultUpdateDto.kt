/*
 * Serializable result for one user, season and round.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input may omit scoring and assists, which default to null.
 */
@Serializable
data class ClubAttendanceResultUpdateDto(
    val season: Int,
    val round: Int,
    @SerialName("user_id")
    val userId: Int,
    val value: Long?,
    val scoring: Int? = null,
    val assists: Int? = null,
)
