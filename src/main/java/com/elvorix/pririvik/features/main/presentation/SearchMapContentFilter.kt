/*
 * The two kinds of content the search map can show: events or clubs.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchMapContentFilter {
    Events,
    Clubs,
}
