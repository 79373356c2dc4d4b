/*
 * Describes one player's entry for a club's next match as kotlinx.serialization data, mapping
 * snake_case JSON keys onto Kotlin properties through SerialName. It carries attendance, guest,
 * team, position, confirmation, avatar and scoring fields, and has no behaviour of its own.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, display_name and is_attending must be present in the input, because every other
 * property has a default. A payload that omits team_side and scoring still decodes, giving null
 * for both, and omitted flags such as can_remove become false. When encoding, the default Json
 * setting leaves out properties that still equal their defaults.
 */
@Serializable
data class ClubNextMatchPlayerDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("is_attending") val isAttending: Boolean,
    @SerialName("attendance_status") val attendanceStatus: String? = null,
    @SerialName("is_injured") val isInjured: Boolean = false,
    @SerialName("pending_kind") val pendingKind: String? = null,
    @SerialName("guest_ordinal") val guestOrdinal: Int? = null,
    @SerialName("invited_by_display_name") val invitedByDisplayName: String? = null,
    @SerialName("can_remove") val canRemove: Boolean = false,
    @SerialName("team_side") val teamSide: Int? = null,
    @SerialName("team_name") val teamName: String? = null,
    @SerialName("team_color_hex") val teamColorHex: String? = null,
    val position: String? = null,
    @SerialName("position_name") val positionName: String? = null,
    @SerialName("position_category") val positionCategory: String? = null,
    @SerialName("position_category_abbreviation") val positionCategoryAbbreviation: String? = null,
    @SerialName("position_order") val positionOrder: Int? = null,
    @SerialName("position_color_hex") val positionColorHex: String? = null,
    @SerialName("position_translation_key") val positionTranslationKey: String? = null,
    @SerialName("confirmation_date") val confirmationDate: String? = null,
    @SerialName("confirmation_date_utc") val confirmationDateUtc: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    @SerialName("is_current_club_member") val isCurrentClubMember: Boolean = false,
    @SerialName("has_public_profile") val hasPublicProfile: Boolean = false
)
