/*
 * Serializable request body naming a standalone sport event and an action, with optional user,
 * side, score, result, position and query fields.
 */
package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.features.sports.data.SportEventResultRequestDto
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization omits properties still at their null default unless the Json instance
 * enables encodeDefaults, so only fields that are set appear.
 */
@Serializable
data class ManageStandaloneSportEventParticipantRequestDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    val action: String,
    @SerialName("user_id")
    val userId: Int? = null,
    // Always sent, even when null
    @EncodeDefault
    val value: Long? = null,
    @SerialName("team_side")
    val teamSide: Int? = null,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null,
    val result: SportEventResultRequestDto? = null,
    val position: String? = null,
    val query: String? = null,
)
