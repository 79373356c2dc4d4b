/*
 * Columns the session list can be sorted by, one comparator each.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

enum class UserSessionsSortColumn {
    User,
    Status,
    Device,
    Created,
    LastUsed,
    Expires
}
