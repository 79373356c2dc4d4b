/*
 * Holds the observable map camera (center, fractional zoom and viewport size) and converts between
 * screen pixels and geographic points through raster tile coordinates. Every gesture feeds its
 * zoom change into one private zoomBy, which adds zoom levels. Panning and hit-testing divide
 * pixel offsets by a tile pixel size. Methods that need pixels return null, or do nothing, when
 * that size is unavailable.
 */
package com.elvorix.pririvik.core.location.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import kotlin.math.ln

class RasterTileMapState(
    initialCenter: GeoPoint,
    initialZoom: Double = 10.0
) {
    var center by mutableStateOf(initialCenter)
        private set

    /**
     * Only the initial zoom is clamped here, to levels 2 through 18; later changes pass through
     * coerceRasterZoom instead.
     */
    var zoom by mutableStateOf(initialZoom.coerceIn(2.0, 18.0))
        private set

    var viewportSize by mutableStateOf(IntSize.Zero)
        private set

    internal fun onViewportSizeChanged(size: IntSize) {
        viewportSize = size
    }

    fun zoomIn() {
        zoomBy(0.5)
    }

    fun zoomOut() {
        zoomBy(-0.5)
    }

    fun zoomInByDoubleTap() {
        zoomBy(0.5)
    }

    /**
     * The pinch scale becomes zoom levels via log2 and is then damped, so a scale of 2 gives 1
     * level times 0.55, raising zoom by 0.55; a scale of exactly 1 is skipped because it would
     * change nothing.
     */
    fun zoomBy(scaleChange: Float) {
        if (scaleChange == 1f) return

        // Convert the pinch scale factor into zoom levels (log2), damped
        val zoomDelta = ln(scaleChange.toDouble()) / ln(2.0)
        zoomBy(zoomDelta * 0.55)
    }

    fun zoomByScrollDelta(scrollDeltaY: Float) {
        if (scrollDeltaY == 0f) return

        // A positive (downward) scroll zooms out: a delta of 100 lowers zoom by 0.22.
        zoomBy(-scrollDeltaY * 0.0022)
    }

    fun moveTo(point: GeoPoint, zoom: Double = this.zoom) {
        center = point
        this.zoom = zoom.coerceRasterZoom()
    }

    fun moveTo(point: GeoPoint, zoom: Int) {
        moveTo(point, zoom.toDouble())
    }

    fun panBy(dragAmount: Offset, viewportSize: IntSize) {
        val tileSize = viewportSize.tilePixelSize() ?: return
        val currentCenterPosition = center.toRasterTilePosition(zoom)

        // Pixels become tile units by dividing by the tile pixel size, and the drag is subtracted
        // so content follows the finger; dragging right by one tile width moves the center one
        // tile left.
        val nextX = currentCenterPosition.x - dragAmount.x / tileSize
        val nextY = currentCenterPosition.y - dragAmount.y / tileSize

        center = rasterTilePositionToGeoPoint(
            x = nextX,
            y = nextY,
            zoom = zoom
        )
    }

    fun geoPointAt(offset: Offset, viewportSize: IntSize): GeoPoint? {
        val tileSize = viewportSize.tilePixelSize() ?: return null
        val centerPosition = center.toRasterTilePosition(zoom)

        // Offsets are measured from the viewport middle, so the middle pixel maps back to the
        // current center.
        val xTileDelta = (offset.x - viewportSize.width / 2f) / tileSize
        val yTileDelta = (offset.y - viewportSize.height / 2f) / tileSize

        return rasterTilePositionToGeoPoint(
            x = centerPosition.x + xTileDelta,
            y = centerPosition.y + yTileDelta,
            zoom = zoom
        )
    }

    fun offsetFor(
        point: GeoPoint,
        viewportSize: IntSize = this.viewportSize
    ): Offset? {
        val tileSize = viewportSize.tilePixelSize() ?: return null
        // Positions are computed at tileZoom rather than the fractional zoom and then scaled, so
        // with a scale of 1.5 a point 100 px right of center lands 150 px right.
        val tileZoom = zoom.tileZoom()
        val scale = zoom.scaleWithinTileZoom()
        val centerPosition = center.toRasterTilePosition(tileZoom)
        val pointPosition = point.toRasterTilePosition(tileZoom)
        val viewportCenter = Offset(
            x = viewportSize.width / 2f,
            y = viewportSize.height / 2f
        )
        val unscaledOffset = Offset(
            x = viewportCenter.x + ((pointPosition.x - centerPosition.x) * tileSize).toFloat(),
            y = viewportCenter.y + ((pointPosition.y - centerPosition.y) * tileSize).toFloat()
        )

        // Apply the fractional zoom scale around the viewport center
        return viewportCenter + (unscaledOffset - viewportCenter) * scale
    }

    /**
     * zoomIn, zoomOut and zoomInByDoubleTap pass Double literals, so they resolve here, as do both
     * gesture paths.
     */
    private fun zoomBy(zoomDelta: Double) {
        zoom = (zoom + zoomDelta).coerceRasterZoom()
    }

    fun visibleBounds(viewportSize: IntSize = this.viewportSize): GeoBounds? {
        // Bounds come from the top-left and bottom-right pixels; if either one cannot be resolved,
        // there are no bounds.
        val topLeft = geoPointAt(Offset.Zero, viewportSize) ?: return null
        val bottomRight = geoPointAt(
            Offset(
                x = viewportSize.width.toFloat(),
                y = viewportSize.height.toFloat()
            ),
            viewportSize
        ) ?: return null

        return GeoBounds.fromCorners(
            topLeft = topLeft,
            bottomRight = bottomRight
        )
    }
}
