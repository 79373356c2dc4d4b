/*
 * Describes one user option; unless given, the relationship is Other, with no avatar and no public
 * profile.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship

data class StandaloneSportEventUserOption(
    val id: Int,
    val displayName: String,
    val relationship: SportEventUserRelationship = SportEventUserRelationship.Other,
    val avatarUrl: String? = null,
    val hasPublicProfile: Boolean = false,
)
