/*
 * Lists the error kinds a sport event map search can report.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchSportEventMapSearchError {
    NotConfigured,
    NoResults,
    NetworkError,
}
