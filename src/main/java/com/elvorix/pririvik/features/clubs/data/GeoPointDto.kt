/*
 * Serializable latitude and longitude pair of doubles, with no range checks on either value.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class GeoPointDto(
    val latitude: Double,
    val longitude: Double,
)
