/*
 * Holds the dashboard screen state: a loading flag, summary figures, the access series, three
 * breakdown lists, recent accesses and an optional error.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

data class AdminDashboardUiState(
    val isLoading: Boolean = true,
    val summary: List<AdminDashboardSummaryItem> = emptyList(),
    val accessSeries: List<AdminDashboardAccessPointUiItem> = emptyList(),
    val platforms: List<AdminDashboardBreakdownUiItem> = emptyList(),
    val appVersions: List<AdminDashboardBreakdownUiItem> = emptyList(),
    val languages: List<AdminDashboardBreakdownUiItem> = emptyList(),
    val recentAccesses: List<AdminDashboardRecentAccessUiItem> = emptyList(),
    val error: AdminDashboardError? = null,
)
