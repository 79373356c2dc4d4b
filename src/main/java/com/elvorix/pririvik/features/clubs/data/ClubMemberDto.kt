/*
 * Holds one club member as decoded by kotlinx.serialization, with snake_case JSON keys mapped to
 * camelCase properties through SerialName; only id, username and name lack defaults, so those
 * three keys must be present in the input.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing optional key decodes to null, except isInjured and isPendingValidation, which fall
 * back to false. Position and alternative position each carry their own raw value, name,
 * translation key and color hex, each optional on its own. Timestamps stay as unparsed strings.
 */
@Serializable
data class ClubMemberDto(
    val id: Int,
    val username: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    @SerialName("joined_at") val joinedAt: String? = null,
    @SerialName("left_at") val leftAt: String? = null,
    @SerialName("is_inactive") val isInactive: Boolean? = null,
    val position: String? = null,
    @SerialName("position_name") val positionName: String? = null,
    @SerialName("position_translation_key") val positionTranslationKey: String? = null,
    @SerialName("position_color_hex") val positionColorHex: String? = null,
    @SerialName("alternative_position") val alternativePosition: String? = null,
    @SerialName("alternative_position_name") val alternativePositionName: String? = null,
    @SerialName("alternative_position_translation_key") val alternativePositionTranslationKey: String? = null,
    @SerialName("alternative_position_color_hex") val alternativePositionColorHex: String? = null,
    @SerialName("shirt_number") val shirtNumber: Int? = null,
    @SerialName("last_activity_at") val lastActivityAt: String? = null,
    val credits: Double? = null,
    @SerialName("is_injured") val isInjured: Boolean = false,
    @SerialName("is_pending_validation") val isPendingValidation: Boolean = false,
    @SerialName("pending_membership_kind") val pendingMembershipKind: String? = null
)
