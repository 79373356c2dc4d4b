/*
 * Passes the event id and requested status straight to AgendaRepository.saveAttendance and returns
 * its result unchanged, adding no checks of its own.
 */
package com.elvorix.pririvik.features.agenda.domain

class SaveSportEventAttendanceUseCase(
    private val repository: AgendaRepository
) {
    suspend operator fun invoke(
        sportEventId: String,
        attendanceStatus: AttendanceStatus
    ): SaveAttendanceResult {
        return repository.saveAttendance(
            sportEventId = sportEventId,
            attendanceStatus = attendanceStatus
        )
    }
}
