/*
 * Serializable record of one date's access and unique-user counts; either count decodes as zero
 * when absent.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminAccessPointDto(
    val date: String,
    val accesses: Int = 0,
    @SerialName("unique_users") val uniqueUsers: Int = 0
)
