/*
 * Serializable holder for a list of sport info entries.
 */
package com.elvorix.pririvik.features.sportevent.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.Serializable

/**
 * If the "sports" key is absent from the input, decoding yields an empty list.
 */
@Serializable
data class ActiveSportsResponseDto(
    val sports: List<SportInfoDto> = emptyList()
)
