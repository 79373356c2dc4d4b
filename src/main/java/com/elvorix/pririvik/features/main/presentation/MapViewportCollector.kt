/*
 * Splits each collected center-and-zoom pair and passes both parts to the view model's
 * viewport-change handler.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.GeoPoint
import kotlinx.coroutines.flow.FlowCollector

private class MapViewportCollector(
    private val viewModel: SearchSportEventMapViewModel,
) : FlowCollector<Pair<GeoPoint, Double>> {
    override suspend fun emit(value: Pair<GeoPoint, Double>) {
        val (center, zoom) = value
        viewModel.onMapViewportChanged(center, zoom)
    }
}
