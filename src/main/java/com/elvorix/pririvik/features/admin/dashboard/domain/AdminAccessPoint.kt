/*
 * Pairs a date string with access and unique-user counts for one point.
 */
package com.elvorix.pririvik.features.admin.dashboard.domain

data class AdminAccessPoint(
    val date: String,
    val accesses: Int,
    val uniqueUsers: Int
)
