/*
 * A closed set of dashboard load outcomes; only Success carries data, and the others are bare
 * failure cases.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

sealed interface AdminDashboardResult {
    data class Success(val dashboard: AdminDashboard) : AdminDashboardResult
    data object Forbidden : AdminDashboardResult
    data object NoActiveSession : AdminDashboardResult
    data object NetworkError : AdminDashboardResult
}
