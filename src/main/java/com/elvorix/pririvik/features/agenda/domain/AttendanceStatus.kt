/*
 * Answers a user can give, sent through AgendaRepository.saveAttendance.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class AttendanceStatus {
    Pending,
    Attending,
    NotAttending,
    Injured,
}
