/*
 * Serializable latitude and longitude pair sent as an event's location point.
 */
package com.elvorix.pririvik.features.sportevent.data

import kotlinx.serialization.Serializable

@Serializable
data class SportEventLocationPointDto(
    val latitude: Double,
    val longitude: Double,
)
