/*
 * Wraps the decoded user list; a missing users key gives an empty list.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.Serializable

@Serializable
data class StandaloneSportEventUsersResponseDto(
    val users: List<StandaloneSportEventUserOptionDto> = emptyList(),
)
