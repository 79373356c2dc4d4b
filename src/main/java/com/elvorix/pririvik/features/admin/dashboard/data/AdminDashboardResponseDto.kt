/*
 * Models the admin dashboard payload decoded with kotlinx.serialization: a summary plus series and
 * breakdown lists, with snake_case JSON keys mapped through SerialName.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only summary is required; each list defaults to empty, so JSON that omits a list still decodes
 * instead of failing with a missing-field error.
 */
@Serializable
data class AdminDashboardResponseDto(
    val summary: AdminDashboardSummaryDto,
    @SerialName("access_series")
    val accessSeries: List<AdminAccessPointDto> = emptyList(),
    val platforms: List<AdminMetricBreakdownDto> = emptyList(),
    @SerialName("app_versions")
    val appVersions: List<AdminMetricBreakdownDto> = emptyList(),
    val languages: List<AdminMetricBreakdownDto> = emptyList(),
    @SerialName("recent_accesses")
    val recentAccesses: List<AdminRecentAccessDto> = emptyList(),
)
