/*
 * Serializable response of club results, where an absent clubs field decodes to an empty list.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMapSearchResponseDto(
    val clubs: List<ClubMapSearchResultDto> = emptyList()
)
