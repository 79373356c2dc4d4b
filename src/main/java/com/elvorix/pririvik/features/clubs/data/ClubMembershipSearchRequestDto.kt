/*
 * Serializable request body carrying an action string and query string.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMembershipSearchRequestDto(
    val action: String,
    val query: String
)
