/*
 * Function object that calls zoomOut on the held raster tile map state.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.presentation.RasterTileMapState

private class ZoomOutReference(
    private val state: RasterTileMapState,
) : () -> Unit {
    override fun invoke() {
        state.zoomOut()
    }
}
