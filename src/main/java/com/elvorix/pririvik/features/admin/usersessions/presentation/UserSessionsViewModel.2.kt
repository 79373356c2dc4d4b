package com.elvorix.pririvik.features.admin.usersessions.presentation

import com.elvorix.pririvik.features.admin.usersessions.domain.UserSession

fun UserSession.toUiItem(): UserSessionUiItem = UserSessionUiItem(
    id = id,
    userId = userId,
    username = username,
    displayName = displayName,
    platform = platform,
    device = device,
    appVersion = appVersion,
    language = language,
    timeZone = timeZone,
    createdAt = createdAt,
    lastUsedAt = lastUsedAt,
    expiresAt = expiresAt,
    isActive = isActive,
    isCurrent = isCurrent,
    isAdminMode = isAdminMode,
    isIncognito = isIncognito,
)

fun UserSessionsSortDirection.toggle(): UserSessionsSortDirection = when (this) {
    UserSessionsSortDirection.Ascending -> UserSessionsSortDirection.Descending
    UserSessionsSortDirection.Descending -> UserSessionsSortDirection.Ascending
}

/**
 * Every column ends with id as the last key, so rows that tie on the visible fields still get a
 * stable, repeatable order.
 */
fun List<UserSessionUiItem>.sortedBy(
    column: UserSessionsSortColumn,
    direction: UserSessionsSortDirection,
): List<UserSessionUiItem> {
    val comparator = when (column) {
        // A blank or null displayName falls back to username, and case is ignored, so "ana" and
        // "Ana" sort together.
        UserSessionsSortColumn.User -> compareBy<UserSessionUiItem>(
            { it.displayName?.takeIf(String::isNotBlank)?.lowercase() ?: it.username.lowercase() },
            { it.username.lowercase() },
            { it.id },
        )
        // Ascending puts active sessions first, and the current one first within each group.
        UserSessionsSortColumn.Status -> compareBy<UserSessionUiItem>(
            { if (it.isActive) 0 else 1 },
            { if (it.isCurrent) 0 else 1 },
            { it.id },
        )
        // A null field sorts as an empty string, so it comes before any named value when
        // ascending.
        UserSessionsSortColumn.Device -> compareBy<UserSessionUiItem>(
            { (it.platform ?: "").lowercase() },
            { (it.device ?: "").lowercase() },
            { (it.appVersion ?: "").lowercase() },
            { it.id },
        )
        UserSessionsSortColumn.Created -> compareBy<UserSessionUiItem>({ it.createdAt }, { it.id })
        // A session that was never used sorts by its creation time.
        UserSessionsSortColumn.LastUsed -> compareBy<UserSessionUiItem>({ it.lastUsedAt ?: it.createdAt }, { it.id })
        UserSessionsSortColumn.Expires -> compareBy<UserSessionUiItem>({ it.expiresAt }, { it.id })
    }

    return when (direction) {
        UserSessionsSortDirection.Ascending -> sortedWith(comparator)
        // Reversing also flips the id tie-break, so descending is the exact mirror of ascending.
        UserSessionsSortDirection.Descending -> sortedWith(comparator.reversed())
    }
}
