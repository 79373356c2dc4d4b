/*
 * Serializable request body that carries a single search query for impersonation targets.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchImpersonationTargetsRequestDto(
    val query: String,
)
