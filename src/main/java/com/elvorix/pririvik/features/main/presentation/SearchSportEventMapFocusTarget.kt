/*
 * Names one sport event marker as the map's focus target.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker

data class SearchSportEventMapFocusTarget(
    val marker: SportEventMapMarker,
)
