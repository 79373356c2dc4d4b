/*
 * Carries credit costs parsed from JSON. Each field decodes as null when it is missing or null.
 */
package com.elvorix.pririvik.features.credits.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreditCostsDto(
    @SerialName("standalone_sport_event")
    val standaloneSportEvent: String? = null,
    val club: String? = null
)
