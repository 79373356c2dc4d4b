/*
 * One recent-access row; platform, device and version may be null, and lastUsedAt stays a raw
 * string.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

data class AdminRecentAccess(
    val userId: Int,
    val username: String,
    val displayName: String,
    val platform: String?,
    val device: String?,
    val appVersion: String?,
    val lastUsedAt: String
)
