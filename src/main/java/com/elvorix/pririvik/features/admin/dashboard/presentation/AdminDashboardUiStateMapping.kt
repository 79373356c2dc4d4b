/*
 * Converts a loaded admin dashboard from the domain layer into the state the screen renders. The
 * nine summary counters become label and text pairs in a fixed order. Each count is rendered with
 * toString, so 42 shows as "42". The access series, the three breakdown lists and the recent
 * accesses are each mapped item by item, which keeps their order and length. An empty domain list
 * therefore gives an empty list on screen.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboard

/**
 * Sets isLoading to false because the view model calls this only after a successful load. error is
 * not passed, so it takes the state's constructor default.
 */
internal fun AdminDashboard.toUiState(): AdminDashboardUiState =
    AdminDashboardUiState(
        isLoading = false,
        summary = listOf(
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.ActiveSessions, summary.activeSessions.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.AccessesToday, summary.accessesToday.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.AccessesThisWeek, summary.accessesThisWeek.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.AccessesThisMonth, summary.accessesThisMonth.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.UniqueUsersToday, summary.uniqueUsersToday.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.TotalUsers, summary.totalUsers.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.ActiveClubs, summary.activeClubs.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.SportEventsToDate, summary.sportEventsToDate.toString()),
            AdminDashboardSummaryItem(AdminDashboardSummaryLabel.UpcomingSportEvents, summary.upcomingSportEvents.toString()),
        ),
        accessSeries = accessSeries.map {
            // Copies each point field by field and passes the date through without formatting.
            AdminDashboardAccessPointUiItem(
                date = it.date,
                accesses = it.accesses,
                uniqueUsers = it.uniqueUsers,
            )
        },
        platforms = platforms.map { AdminDashboardBreakdownUiItem(it.label, it.count) },
        appVersions = appVersions.map { AdminDashboardBreakdownUiItem(it.label, it.count) },
        languages = languages.map { AdminDashboardBreakdownUiItem(it.label, it.count) },
        recentAccesses = recentAccesses.map {
            // Produces one row per recent access, with every field copied unchanged; lastUsedAt is
            // not formatted here.
            AdminDashboardRecentAccessUiItem(
                userId = it.userId,
                username = it.username,
                displayName = it.displayName,
                platform = it.platform,
                device = it.device,
                appVersion = it.appVersion,
                lastUsedAt = it.lastUsedAt,
            )
        },
    )
