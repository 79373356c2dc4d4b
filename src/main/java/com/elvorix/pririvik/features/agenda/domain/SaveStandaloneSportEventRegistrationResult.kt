/*
 * Lists outcomes of registering for or unregistering from a standalone event; Success reports the
 * registration flag, the attendance status and an attending count that may be null.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface SaveStandaloneSportEventRegistrationResult {
    data class Success(
        val isRegistered: Boolean,
        val attendanceStatus: AttendanceStatus,
        val attendanceAttendingCount: Int?
    ) : SaveStandaloneSportEventRegistrationResult

    data object NoActiveSession : SaveStandaloneSportEventRegistrationResult

    data object NetworkError : SaveStandaloneSportEventRegistrationResult

    data object Overlap : SaveStandaloneSportEventRegistrationResult
}
