/*
 * Reasons a club membership request from the event map can fail.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchSportEventMapClubMembershipRequestError {
    InvalidData,
    NetworkError,
}
