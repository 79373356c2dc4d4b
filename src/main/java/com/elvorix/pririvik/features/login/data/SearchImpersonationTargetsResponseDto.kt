/*
 * Serializable search response that lists matching target users; if the users field is missing, it
 * decodes as an empty list.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchImpersonationTargetsResponseDto(
    val users: List<ImpersonationTargetUserDto> = emptyList(),
)
