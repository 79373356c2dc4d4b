/*
 * Pairs a summary label key with its value, already formatted as a string.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

data class AdminDashboardSummaryItem(
    val labelKey: AdminDashboardSummaryLabel,
    val value: String,
)
