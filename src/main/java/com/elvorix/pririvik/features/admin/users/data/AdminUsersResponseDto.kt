/*
 * Holds the decoded user-list payload; a missing users field decodes as an empty list.
 */
package com.elvorix.pririvik.features.admin.users.data

import kotlinx.serialization.Serializable

@Serializable
data class AdminUsersResponseDto(
    val users: List<AdminUserDto> = emptyList()
)
