/*
 * Reasons a join request from the event map can fail.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchSportEventMapJoinRequestError {
    InvalidData,
    NotFound,
    NetworkError,
}
