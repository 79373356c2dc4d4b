/*
 * One breakdown row: a count for a label, which may be null.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

data class AdminDashboardBreakdownUiItem(
    val label: String?,
    val count: Int,
)
