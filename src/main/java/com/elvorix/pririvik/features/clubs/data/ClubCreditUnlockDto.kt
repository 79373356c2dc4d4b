/*
 * Serializable record of an unlocked club feature; only feature and startsAt are required, and
 * absent optional keys decode to null or false.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubCreditUnlockDto(
    val feature: String,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null,
    @SerialName("ends_at_utc") val endsAtUtc: String? = null,
    val season: Int? = null,
    val permanent: Boolean = false
)
