/*
 * One point of the access series: a date string with access and unique-user counts.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

data class AdminDashboardAccessPointUiItem(
    val date: String,
    val accesses: Int,
    val uniqueUsers: Int,
)
