/*
 * Lists the three error kinds that the dashboard state can carry.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

enum class AdminDashboardError {
    NoActiveSession,
    Forbidden,
    Network,
}
