/*
 * Serializable configuration of event statistics: an optional scoring metric and an assists flag.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, a missing assists_enabled key yields false.
 */
@Serializable
data class SportEventStatisticsConfigurationDto(
    @SerialName("scoring_metric")
    val scoringMetric: String? = null,
    @SerialName("assists_enabled")
    val assistsEnabled: Boolean = false,
)
