/*
 * Sealed, so a when over it must handle the success case and all three payload-free outcomes.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubAttendanceResult {
    data class Success(val attendance: ClubAttendance) : ClubAttendanceResult
    data object ClubNotFound : ClubAttendanceResult
    data object NoActiveSession : ClubAttendanceResult
    data object NetworkError : ClubAttendanceResult
}
