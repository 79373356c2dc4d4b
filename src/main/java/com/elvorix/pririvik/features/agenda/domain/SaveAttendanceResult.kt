/*
 * Lists the possible outcomes of saving attendance; only Success carries data, an
 * AttendanceStatus, while the other four cases carry none.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface SaveAttendanceResult {
    data class Success(
        val attendanceStatus: AttendanceStatus
    ) : SaveAttendanceResult

    data object NoActiveSession : SaveAttendanceResult

    data object NetworkError : SaveAttendanceResult

    data object Overlap : SaveAttendanceResult

    data object CapacityReached : SaveAttendanceResult
}
