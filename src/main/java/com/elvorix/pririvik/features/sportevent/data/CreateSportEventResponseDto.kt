package com.elvorix.pririvik.features.sportevent.data

import kotlinx.serialization.Serializable

/**
 * Key of the created event; the repository builds its id from these three values.
 */
@Serializable
data class CreateSportEventResponseDto(
    val club: Int,
    val temporada: Int,
    val jornada: Int,
)
