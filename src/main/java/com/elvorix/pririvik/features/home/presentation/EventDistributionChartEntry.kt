/*
 * One labelled count for the event distribution chart, with an optional hex colour.
 */
package com.elvorix.pririvik.features.home.presentation

internal data class EventDistributionChartEntry(
    val label: String,
    val count: Int,
    val colorHex: String? = null,
)
