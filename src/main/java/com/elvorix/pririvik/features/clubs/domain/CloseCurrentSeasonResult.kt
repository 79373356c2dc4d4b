/*
 * Models each outcome of closing a club's current season as a singleton object; because the
 * interface is sealed, a when over it needs no else branch.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface CloseCurrentSeasonResult {
    data object Success : CloseCurrentSeasonResult
    data object ClubNotFound : CloseCurrentSeasonResult
    data object Forbidden : CloseCurrentSeasonResult
    data object NoActiveSession : CloseCurrentSeasonResult
    data object InvalidState : CloseCurrentSeasonResult
    data object NetworkError : CloseCurrentSeasonResult
}
