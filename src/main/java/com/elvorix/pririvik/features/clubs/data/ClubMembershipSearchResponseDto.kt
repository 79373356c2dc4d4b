/*
 * Club search result; if the clubs field is absent, decoding gives an empty list.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMembershipSearchResponseDto(
    val clubs: List<ClubMembershipOptionDto> = emptyList()
)
