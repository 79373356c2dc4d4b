/*
 * Holds admin dashboard counters, decoded by kotlinx.serialization from snake_case JSON keys into
 * camelCase Int properties.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to 0, so decoding a payload that lacks a key gives zero for that counter
 * instead of a missing-field error.
 */
@Serializable
data class AdminDashboardSummaryDto(
    @SerialName("active_sessions") val activeSessions: Int = 0,
    @SerialName("accesses_today") val accessesToday: Int = 0,
    @SerialName("accesses_this_week") val accessesThisWeek: Int = 0,
    @SerialName("accesses_this_month") val accessesThisMonth: Int = 0,
    @SerialName("unique_users_today") val uniqueUsersToday: Int = 0,
    @SerialName("total_users") val totalUsers: Int = 0,
    @SerialName("active_clubs") val activeClubs: Int = 0,
    @SerialName("sport_events_to_date") val sportEventsToDate: Int = 0,
    @SerialName("upcoming_sport_events") val upcomingSportEvents: Int = 0
)
