/*
 * Suspending contract that trades an access token for the admin dashboard response.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

interface AdminDashboardRemoteDataSource {
    suspend fun getDashboard(accessToken: String): AdminDashboardResponseDto
}
