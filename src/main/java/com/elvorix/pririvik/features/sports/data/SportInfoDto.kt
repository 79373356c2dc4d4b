/*
 * Holds one sport's settings decoded with kotlinx.serialization, mapping the snake_case JSON keys
 * to Kotlin properties through @SerialName. Every property has a default, so a key absent from the
 * input decodes to null, or to false for the two flags.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Callers must handle null for every field except the two flags, whose absence cannot be told
 * apart from an explicit false.
 */
@Serializable
data class SportInfoDto(
    val id: Int? = null,
    val code: String? = null,
    val name: String? = null,
    @SerialName("uses_custom_name")
    val usesCustomName: Boolean = false,
    @SerialName("color_hex")
    val colorHex: String? = null,
    val assets: SportAssetUrlsDto? = null,
    @SerialName("default_participant_mode")
    val defaultParticipantMode: String? = null,
    @SerialName("default_result_type")
    val defaultResultType: String? = null,
    @SerialName("minimum_duration_minutes")
    val minimumDurationMinutes: Int? = null,
    @SerialName("individual_scoring_metric")
    val individualScoringMetric: String? = null,
    @SerialName("supports_assists")
    val supportsAssists: Boolean = false,
)
