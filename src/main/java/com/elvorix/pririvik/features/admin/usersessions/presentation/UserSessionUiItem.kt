/*
 * Carries one session as the admin session list shows it, with each field copied unchanged from
 * the domain session it is built from.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

data class UserSessionUiItem(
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
    val isActive: Boolean,
    val isCurrent: Boolean,
    val isAdminMode: Boolean,
    val isIncognito: Boolean
)
