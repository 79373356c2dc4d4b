/*
 * Holds one season record decoded with kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent name decodes to null, and an absent is_open decodes to false.
 */
@Serializable
data class ClubAttendanceSeasonDto(
    val id: Int,
    val name: String? = null,
    @SerialName("is_open") val isOpen: Boolean = false
)
