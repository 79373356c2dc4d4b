/*
 * Order applied to the chosen column; Descending reverses its comparator.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

enum class UserSessionsSortDirection {
    Ascending,
    Descending
}
