/*
 * Holds one player's entry in a club round as an immutable value: who they are, which side and
 * position they took, their guest and membership flags, who invited them, and optional per-player
 * statistics.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Only id and displayName are non-null without defaults; teamSide and the position fields are
 * nullable but have no defaults, so every caller must pass them, even when passing null.
 */
data class ClubRoundPlayer(
    val id: Int,
    val guestOrdinal: Int? = null,
    val displayName: String,
    val teamSide: ClubTeamSide?,
    val resultValue: Long? = null,
    val position: String?,
    val positionName: String?,
    val positionCategory: String?,
    val positionCategoryAbbreviation: String?,
    val positionOrder: Int?,
    val positionColorHex: String?,
    val positionTranslationKey: String?,
    val isGuest: Boolean = false,
    val isCurrentClubMember: Boolean = false,
    val hasPublicProfile: Boolean = false,
    val invitedByUserId: Int? = null,
    val invitedByDisplayName: String? = null,
    val avatarUrl: String? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    val eventRating: Int? = null
)
