/*
 * Serializable request with an action and a map bounding box's four edges.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.Serializable

@Serializable
data class SportEventMapSearchRequestDto(
    val action: String,
    val south: Double,
    val west: Double,
    val north: Double,
    val east: Double,
)
