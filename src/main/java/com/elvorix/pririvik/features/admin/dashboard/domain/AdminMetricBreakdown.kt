/*
 * One labelled count in a breakdown; the label may be null.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

data class AdminMetricBreakdown(
    val label: String?,
    val count: Int
)
