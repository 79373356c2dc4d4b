/*
 * Kinds of failure the session list shows instead of sessions.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

enum class UserSessionsError {
    NoActiveSession,
    Forbidden,
    Network
}
