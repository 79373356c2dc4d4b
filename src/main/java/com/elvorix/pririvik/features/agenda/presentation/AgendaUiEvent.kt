/*
 * One-off agenda notices about attendance outcomes, each a data object without payload.
 */
package com.elvorix.pririvik.features.agenda.presentation

sealed interface AgendaUiEvent {

    data object AttendanceCapacityReached : AgendaUiEvent

    data object AttendanceOverlap : AgendaUiEvent

    data object PendingAttendanceAlreadyAnswered : AgendaUiEvent

    data object PendingAttendanceTargetUnavailable : AgendaUiEvent
}
