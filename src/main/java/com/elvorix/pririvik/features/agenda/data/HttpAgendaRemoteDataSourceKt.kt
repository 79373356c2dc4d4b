@file:JvmName("HttpAgendaRemoteDataSourceKt")

package com.elvorix.pririvik.features.agenda.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

private suspend fun HttpResponse.toAgendaBadRequestException(): RuntimeException {
    // An error body that fails to parse gives a null code, which falls through to
    // AgendaInvalidDataException.
    val code = runCatching { body<AgendaErrorResponseDto>().error }.getOrNull()
    return if (code == "sport_event_overlap") {
        AgendaAttendanceOverlapException()
    } else {
        AgendaInvalidDataException()
    }
}

private suspend fun HttpResponse.toAgendaAttendanceException(): RuntimeException {
    // Parse failures and unknown codes fall back to invalid data here too.
    val code = runCatching { body<AgendaErrorResponseDto>().error }.getOrNull()
    return if (code == "sport_event_capacity_reached") {
        AgendaAttendanceCapacityReachedException()
    } else {
        AgendaInvalidDataException()
    }
}
