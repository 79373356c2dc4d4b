/*
 * Serializable request holding an action string and the four south, west, north and east bounds.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMapSearchRequestDto(
    val action: String,
    val south: Double,
    val west: Double,
    val north: Double,
    val east: Double
)
