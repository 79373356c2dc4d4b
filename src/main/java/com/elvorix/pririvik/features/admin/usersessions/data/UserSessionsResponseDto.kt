/*
 * Serializable wrapper for a session list; a payload without a sessions field decodes to an empty
 * list.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

import kotlinx.serialization.Serializable

@Serializable
data class UserSessionsResponseDto(
    val sessions: List<UserSessionDto> = emptyList(),
)
