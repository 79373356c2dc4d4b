/*
 * The outcome of loading a club's open events: either the event list or one of three distinct
 * non-success cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubOpenEventsResult {
    data class Success(val events: List<ClubOpenEventSummary>) : ClubOpenEventsResult
    data object NoActiveSession : ClubOpenEventsResult
    data object ClubNotFound : ClubOpenEventsResult
    data object NetworkError : ClubOpenEventsResult
}
