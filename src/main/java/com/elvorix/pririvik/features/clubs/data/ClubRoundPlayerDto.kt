/*
 * Holds one player's entry in a club round as decoded from JSON by kotlinx.serialization, with
 * snake_case keys mapped onto these Kotlin properties through SerialName.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and display_name must appear when decoding, and a missing one raises a
 * SerializationException. Every other key may be absent and then takes its default: null for the
 * optional stats and position fields, and false for is_guest, is_current_club_member and
 * has_public_profile. As a result, an absent flag cannot be told apart from an explicit false.
 */
@Serializable
data class ClubRoundPlayerDto(
    val id: Int,
    @SerialName("guest_ordinal")
    val guestOrdinal: Int? = null,
    @SerialName("display_name")
    val displayName: String,
    @SerialName("team_side")
    val teamSide: Int? = null,
    @SerialName("result_value")
    val resultValue: Long? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    @SerialName("event_rating")
    val eventRating: Int? = null,
    val position: String? = null,
    @SerialName("position_name")
    val positionName: String? = null,
    @SerialName("position_category")
    val positionCategory: String? = null,
    @SerialName("position_category_abbreviation")
    val positionCategoryAbbreviation: String? = null,
    @SerialName("position_order")
    val positionOrder: Int? = null,
    @SerialName("position_color_hex")
    val positionColorHex: String? = null,
    @SerialName("position_translation_key")
    val positionTranslationKey: String? = null,
    @SerialName("is_guest")
    val isGuest: Boolean = false,
    @SerialName("is_current_club_member")
    val isCurrentClubMember: Boolean = false,
    @SerialName("has_public_profile")
    val hasPublicProfile: Boolean = false,
    @SerialName("invited_by_user_id")
    val invitedByUserId: Int? = null,
    @SerialName("invited_by_display_name")
    val invitedByDisplayName: String? = null,
    @SerialName("avatar_url")
    val avatarUrl: String? = null
)
