/*
 * Groups a list of attendance snapshots under the user id they belong to.
 */
package com.elvorix.pririvik.core.notifications

data class AttendanceMonitorState(
    val ownerUserId: Int,
    val snapshots: List<AttendanceMonitorSnapshot>
)
