/*
 * Outcome of a player-of-the-month lookup: only Success carries data; the other three cases are
 * bare objects.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubPlayerOfMonthResult {
    data class Success(val playerOfMonth: ClubPlayerOfMonth) : ClubPlayerOfMonthResult
    data object ClubNotFound : ClubPlayerOfMonthResult
    data object NoActiveSession : ClubPlayerOfMonthResult
    data object NetworkError : ClubPlayerOfMonthResult
}
