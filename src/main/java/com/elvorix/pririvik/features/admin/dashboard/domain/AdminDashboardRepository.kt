/*
 * Hides where dashboard data comes from behind one suspending call.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

interface AdminDashboardRepository {
    suspend fun getDashboard(): AdminDashboardResult
}
