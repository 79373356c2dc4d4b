/*
 * Serializable labelled count; a count missing from the input decodes as zero.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class AdminMetricBreakdownDto(
    val label: String?,
    val count: Int = 0,
)
