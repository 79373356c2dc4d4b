/*
 * One recent-access row for a user; platform, device and app version may be null, and lastUsedAt
 * is kept as a string.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

data class AdminDashboardRecentAccessUiItem(
    val userId: Int,
    val username: String,
    val displayName: String,
    val platform: String?,
    val device: String?,
    val appVersion: String?,
    val lastUsedAt: String,
)
