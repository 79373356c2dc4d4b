/*
 * Function object that calls zoomIn on the held raster tile map state.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.presentation.RasterTileMapState

private class ZoomInReference(
    private val state: RasterTileMapState,
) : () -> Unit {
    override fun invoke() {
        state.zoomIn()
    }
}
