/*
 * Names the error kinds the admin users state can hold in its error field.
 */
package com.elvorix.pririvik.features.admin.users.presentation

enum class AdminUsersError {
    NoActiveSession,
    Forbidden,
    Network
}
