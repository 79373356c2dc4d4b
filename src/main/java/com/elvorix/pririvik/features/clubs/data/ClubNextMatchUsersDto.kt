/*
 * Wraps the user list; a missing users key decodes as an empty list.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubNextMatchUsersDto(
    val users: List<ClubNextMatchUserOptionDto> = emptyList()
)
