/*
 * Describes one player's entry for a club's next match: attendance and pending state, guest
 * details, team, flattened position details and optional stats, held as an immutable value.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Only seven properties have defaults; every other one, even a nullable one, must be supplied by
 * each caller.
 */
data class ClubNextMatchPlayer(
    val id: Int,
    val displayName: String,
    val isAttending: Boolean,
    val attendanceStatus: ClubNextMatchAttendanceStatus,
    val pendingKind: ClubNextMatchPendingKind?,
    val guestOrdinal: Int?,
    val invitedByDisplayName: String?,
    val canRemove: Boolean = false,
    val teamSide: ClubTeamSide?,
    val teamName: String?,
    val teamColorHex: String?,
    val position: String?,
    val positionName: String?,
    val positionCategory: String?,
    val positionCategoryAbbreviation: String?,
    val positionOrder: Int?,
    val positionColorHex: String?,
    val positionTranslationKey: String?,
    val confirmationDate: String?,
    val isInjured: Boolean = false,
    val avatarUrl: String? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    val isCurrentClubMember: Boolean = false,
    val hasPublicProfile: Boolean = false,
)
