/*
 * Reasons an event map search can fail: invalid bounds or a network error.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchSportEventMapEventSearchError {
    InvalidBounds,
    NetworkError,
}
