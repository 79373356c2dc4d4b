/*
 * Serializable coordinate pair whose two required doubles keep their property names as keys.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.Serializable

@Serializable
data class SportEventEntryLocationPointDto(
    val latitude: Double,
    val longitude: Double,
)
