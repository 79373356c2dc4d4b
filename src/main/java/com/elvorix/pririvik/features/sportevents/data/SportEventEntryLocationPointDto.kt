package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.Serializable

@Serializable
internal data class SportEventEntryLocationPointDto(
    val latitude: Double,
    val longitude: Double,
)
