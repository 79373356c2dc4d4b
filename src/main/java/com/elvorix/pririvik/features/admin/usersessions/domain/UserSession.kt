/*
 * Domain model of one login session, with every timestamp kept as a string and optional client
 * details left nullable.
 */
package com.elvorix.pririvik.features.admin.usersessions.domain

data class UserSession(
    val id: Int,
    val userId: Int,
    val username: String,
    val displayName: String,
    val platform: String?,
    val device: String?,
    val appVersion: String?,
    val language: String?,
    val timeZone: String?,
    val createdAt: String,
    val lastUsedAt: String?,
    val expiresAt: String,
    val revokedAt: String?,
    val isCurrent: Boolean,
    val isAdminMode: Boolean,
    val isIncognito: Boolean,
) {
    /**
     * Derived only from revokedAt: any session whose revokedAt is null counts as active, whatever
     * expiresAt holds.
     */
    val isActive: Boolean
        get() = revokedAt == null
}
