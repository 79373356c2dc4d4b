/*
 * Carries one fine type decoded from JSON, keeping its amount as text.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each snake_case flag defaults to false when its key is absent.
 */
@Serializable
data class ClubFineTypeDto(
    val id: Int,
    val concept: String,
    val amount: String,
    val penalty: Int,
    @SerialName("in_use") val inUse: Boolean = false,
    @SerialName("used_for_no_confirmation") val usedForNoConfirmation: Boolean = false,
    @SerialName("can_delete") val canDelete: Boolean = false,
)
