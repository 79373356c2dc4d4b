/*
 * Pairs a club member with a list of action strings, which defaults to empty when absent.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMemberPermissionsDto(
    val member: ClubMemberDto,
    val actions: List<String> = emptyList(),
)
