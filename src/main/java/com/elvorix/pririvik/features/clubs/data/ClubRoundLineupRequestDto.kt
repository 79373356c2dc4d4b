package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cuerpo de petición de alineación de la jornada del club; `action` indica la operación.
 */
@Serializable
data class ClubRoundLineupRequestDto(
    val action: String,
    val season: Int,
    val round: Int,
    @SerialName("user_id")
    val userId: Int? = null,
    @SerialName("guest_ordinal")
    val guestOrdinal: Int? = null,
    val position: String? = null,
    @SerialName("team_side")
    val teamSide: Int? = null,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null,
    val query: String? = null,
    val rating: Int? = null,
    @SerialName("selected_player_ids")
    val selectedPlayerIds: List<Int>? = null,
    @SerialName("target_user_id")
    val targetUserId: Int? = null,
    @SerialName("author_user_id")
    val authorUserId: Int? = null,
    val review: String? = null,
    val approved: Boolean? = null,
    @SerialName("update_statistics")
    val updateStatistics: Boolean = false,
    /** Se envían siempre, aunque sean null. */
    @EncodeDefault
    val scoring: Int? = null,
    @EncodeDefault
    val assists: Int? = null,
)
