/*
 * Bundles one dashboard snapshot: summary counters, an access series, three labelled breakdown
 * lists and recent accesses.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

data class AdminDashboard(
    val summary: AdminDashboardSummary,
    val accessSeries: List<AdminAccessPoint>,
    val platforms: List<AdminMetricBreakdown>,
    val appVersions: List<AdminMetricBreakdown>,
    val languages: List<AdminMetricBreakdown>,
    val recentAccesses: List<AdminRecentAccess>
)
