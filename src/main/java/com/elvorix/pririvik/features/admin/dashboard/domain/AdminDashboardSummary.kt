/*
 * Holds the headline counters of one dashboard snapshot, each a plain Int with nothing derived
 * here.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

data class AdminDashboardSummary(
    val activeSessions: Int,
    val accessesToday: Int,
    val accessesThisWeek: Int,
    val accessesThisMonth: Int,
    val uniqueUsersToday: Int,
    val totalUsers: Int,
    val activeClubs: Int,
    val sportEventsToDate: Int,
    val upcomingSportEvents: Int
)
