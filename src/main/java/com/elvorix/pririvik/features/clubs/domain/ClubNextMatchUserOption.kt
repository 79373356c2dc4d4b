/*
 * One user offered as a choice in a club's next-match user search.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship

/**
 * Only id and displayName are required; the rest default to Other, no avatar and no public
 * profile.
 */
data class ClubNextMatchUserOption(
    val id: Int,
    val displayName: String,
    val relationship: SportEventUserRelationship = SportEventUserRelationship.Other,
    val avatarUrl: String? = null,
    val hasPublicProfile: Boolean = false,
)
