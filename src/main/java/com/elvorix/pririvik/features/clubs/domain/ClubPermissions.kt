/*
 * Pairs a club's available permission definitions with its per-member permission lists.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPermissions(
    val clubId: Int,
    val availableActions: List<ClubPermissionDefinition>,
    val members: List<ClubMemberPermissions>
)
