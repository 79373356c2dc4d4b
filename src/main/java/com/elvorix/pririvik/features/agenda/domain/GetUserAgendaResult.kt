/*
 * Agenda load outcomes: success with the agenda, no session, or network error.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface GetUserAgendaResult {
    data class Success(val agenda: UserAgenda) : GetUserAgendaResult
    data object NoActiveSession : GetUserAgendaResult
    data object NetworkError : GetUserAgendaResult
}
