/*
 * Entry point for loading the dashboard, which hands back the repository's result unchanged.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

class GetAdminDashboardUseCase(
    private val repository: AdminDashboardRepository
) {
    suspend operator fun invoke(): AdminDashboardResult = repository.getDashboard()
}
