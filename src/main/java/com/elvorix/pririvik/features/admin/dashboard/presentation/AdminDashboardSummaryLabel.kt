/*
 * Names the nine summary figures; each AdminDashboardSummaryItem uses one of them as its labelKey.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

enum class AdminDashboardSummaryLabel {
    ActiveSessions,
    AccessesToday,
    AccessesThisWeek,
    AccessesThisMonth,
    UniqueUsersToday,
    TotalUsers,
    ActiveClubs,
    SportEventsToDate,
    UpcomingSportEvents,
}
