/*
 * Draws a pannable, zoomable slippy map from square raster tiles and converts between geographic
 * points and Web Mercator tile space. RasterTileMap wires gesture, tap, mouse-button and scroll
 * handlers to a RasterTileMapState, reports the measured size back to that state, and passes the
 * state's center, zoom and viewport size to RasterTileLayer. The layer splits the continuous zoom
 * into an integer tile level plus a graphics-layer scale in [1, 2). It then positions a grid of
 * tiles around the center in pixels relative to the viewport middle. The projection helpers clamp
 * latitude and wrap longitude so every result stays inside the tile world.
 */
package com.elvorix.pririvik.core.location.presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapLanguage
import com.elvorix.pririvik.core.location.MapProviderConfig
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Keyed on both arguments, so changing either one yields a fresh state and any pan or zoom held by
 * the previous state is no longer returned.
 */
@Composable
fun rememberRasterTileMapState(
    initialCenter: GeoPoint,
    initialZoom: Double = DefaultRasterTileZoom.toDouble(),
): RasterTileMapState = remember(initialCenter, initialZoom) {
    RasterTileMapState(initialCenter = initialCenter, initialZoom = initialZoom)
}

@Composable
fun RasterTileMap(
    mapProviderConfig: MapProviderConfig,
    modifier: Modifier = Modifier,
    mapLanguage: MapLanguage? = null,
    state: RasterTileMapState = rememberRasterTileMapState(
        initialCenter = DefaultRasterTileCenter,
    ),
    tileGridRadius: Int = DefaultTileGridRadius,
    userPanEnabled: Boolean = true,
    onMapClick: ((GeoPoint) -> Unit)? = null,
) {
    // Gesture blocks capture this snapshot, which is why viewportSize is a pointerInput key: a
    // size change restarts them with the new value.
    val viewportSize = state.viewportSize
    val interactionModifier = if (userPanEnabled) {
        Modifier
            .pointerInput(state, viewportSize) {
                // Centroid and rotation are ignored; the zoom factor is forwarded on every event,
                // while pan is forwarded only when it is non-zero.
                detectTransformGestures { _, pan, zoom, _ ->
                    state.zoomBy(zoom)
                    if (pan != Offset.Zero) {
                        state.panBy(dragAmount = pan, viewportSize = viewportSize)
                    }
                }
            }
            .pointerInput(state, viewportSize, onMapClick) {
                // A tap calls onMapClick only when geoPointAt returns a point; a null result drops
                // the tap.
                detectTapGestures(
                    onTap = { position ->
                        onMapClick?.let { click ->
                            state.geoPointAt(position, viewportSize)?.let(click)
                        }
                    },
                    onDoubleTap = {
                        state.zoomInByDoubleTap()
                    },
                )
            }
            .pointerInput(state) {
                // Tracks double presses per mouse button: primary zooms in, secondary zooms out.
                awaitPointerEventScope {
                    var lastTapTimeMillis = 0L
                    var lastTapPosition: Offset? = null
                    var lastTapButton: Int? = null
                    while (true) {
                        // Listening in the Initial pass sees each press before any Main-pass
                        // handler in this chain, and consuming the second press marks it consumed
                        // for those later passes.
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        if (event.type != PointerEventType.Press) {
                            continue
                        }
                        // Presses with neither the primary nor the secondary button pressed are
                        // skipped and leave the current series untouched.
                        val button = when {
                            event.buttons.isPrimaryPressed -> DoubleTapPrimaryButton
                            event.buttons.isSecondaryPressed -> DoubleTapSecondaryButton
                            else -> null
                        } ?: continue
                        val change = event.changes.firstOrNull() ?: continue
                        // The first press never matches because lastTapPosition is null. Example:
                        // primary presses at 1000 ms at (100,100) and at 1300 ms at (120,110) are
                        // 300 ms and about 22 px apart, which is within 350 ms and 48 px, so they
                        // zoom in; a second press at 1400 ms would be 400 ms late and would start
                        // a new series.
                        val sameTapSeries = lastTapButton == button &&
                            change.uptimeMillis - lastTapTimeMillis <= DoubleTapMaxDelayMillis &&
                            lastTapPosition?.let { previous ->
                                (change.position - previous).getDistance() <= DoubleTapMaxDistancePx
                            } == true

                        if (sameTapSeries) {
                            if (button == DoubleTapPrimaryButton) {
                                state.zoomInByDoubleTap()
                            } else {
                                state.zoomOut()
                            }
                            // Clearing the series makes a third quick press start a new series
                            // rather than firing again.
                            lastTapTimeMillis = 0L
                            lastTapPosition = null
                            lastTapButton = null
                            event.changes.forEach(PointerInputChange::consume)
                        } else {
                            lastTapTimeMillis = change.uptimeMillis
                            lastTapPosition = change.position
                            lastTapButton = button
                        }
                    }
                }
            }
            .pointerInput(state) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Main)
                        if (event.type == PointerEventType.Scroll) {
                            // Only the vertical scroll delta is used; an event with no changes
                            // passes 0f.
                            state.zoomByScrollDelta(event.changes.firstOrNull()?.scrollDelta?.y ?: 0f)
                            event.changes.forEach(PointerInputChange::consume)
                        }
                    }
                }
            }
    } else {
        // Without these handlers there is no pan, zoom or tap, so onMapClick is never called, but
        // size tracking below still runs.
        Modifier
    }

    RasterTileLayer(
        center = state.center,
        zoom = state.zoom,
        mapProviderConfig = mapProviderConfig,
        mapLanguage = mapLanguage,
        viewportSize = viewportSize,
        tileGridRadius = tileGridRadius,
        modifier = modifier
            .onSizeChanged { state.onViewportSizeChanged(it) }
            .then(interactionModifier),
    )
}

@Composable
private fun RasterTileLayer(
    center: GeoPoint,
    zoom: Double,
    mapProviderConfig: MapProviderConfig,
    mapLanguage: MapLanguage?,
    modifier: Modifier = Modifier,
    tileGridRadius: Int = DefaultTileGridRadius,
    viewportSize: IntSize,
) {
    // Example: zoom 10.5 gives tile level 10 and scale 2^0.5 ≈ 1.414, so level-10 tiles are drawn
    // magnified about the viewport center.
    val tileZoom = zoom.tileZoom()
    // Recomputed only when the center or integer level changes; fractional zoom changes within one
    // level reuse it.
    val centerTile = remember(center, tileZoom) {
        center.toRasterTilePosition(tileZoom)
    }
    val scale = zoom.scaleWithinTileZoom()
    val tileCount = 1 shl tileZoom
    val density = LocalDensity.current

    BoxWithConstraints(modifier = modifier.clipToBounds()) {
        // A viewport with no positive size, such as 0×0 before measurement, draws no tiles.
        val baseTileSizePx = viewportSize.tilePixelSize() ?: return@BoxWithConstraints
        val tileSize = with(density) { baseTileSizePx.toDp() }
        val viewportCenterXPx = viewportSize.width / 2f
        val viewportCenterYPx = viewportSize.height / 2f

        BoxWithConstraints(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer {
                    // Scaling about TransformOrigin.Center keeps the map center fixed while
                    // covering the fractional part of the zoom.
                    scaleX = scale
                    scaleY = scale
                    transformOrigin = TransformOrigin.Center
                },
        ) {
            // With tiles half the longer viewport side and scale at least 1, the default radius of
            // 1 gives a 3×3 grid that spans the visible area around any center position.
            for (xOffset in -tileGridRadius..tileGridRadius) {
                for (yOffset in -tileGridRadius..tileGridRadius) {
                    val tileX = centerTile.tileX + xOffset
                    // Columns wrap around the world, but rows cannot, so rows beyond the poles are
                    // clamped to the first or last row.
                    val tileY = (centerTile.tileY + yOffset).coerceIn(0, tileCount - 1)
                    val imageModel = mapProviderConfig.rasterTileUrl(
                        zoom = tileZoom,
                        x = wrapRasterTileX(tileX, tileZoom),
                        y = tileY,
                        mapLanguage = mapLanguage,
                    ) ?: continue

                    // The unwrapped tileX keeps tiles continuous across the antimeridian. Example:
                    // with a 960 px tile, centerTile.x = 5.25 and tileX = 5, the left edge lands
                    // 240 px left of the viewport center.
                    val xPx = viewportCenterXPx + (baseTileSizePx * (tileX - centerTile.x)).toFloat()
                    val yPx = viewportCenterYPx + (baseTileSizePx * (tileY - centerTile.y)).toFloat()

                    RemoteImage(
                        url = imageModel,
                        contentDescription = null,
                        modifier = Modifier
                            .wrapContentSize(align = Alignment.TopStart, unbounded = true)
                            .requiredSize(tileSize)
                            .offset {
                                IntOffset(
                                    x = xPx.roundToInt(),
                                    y = yPx.roundToInt(),
                                )
                            },
                        contentScale = ContentScale.FillBounds,
                    )
                }
            }
        }
    }
}

@Composable
fun RasterMapAttribution(
    mapProviderConfig: MapProviderConfig,
    modifier: Modifier = Modifier,
) {
    // Nothing is shown while the provider is not configured.
    if (!mapProviderConfig.isConfigured) return
    Text(
        text = mapProviderConfig.attribution,
        modifier = modifier,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f),
    )
}

fun GeoPoint.toRasterTileCoordinate(zoom: Int): RasterTileCoordinate =
    toRasterTilePosition(zoom).let { position ->
        val tileCount = 1 shl zoom
        // The clamp keeps both indices within 0..tileCount-1 whatever the position yields.
        RasterTileCoordinate(
            tileX = position.tileX.coerceIn(0, tileCount - 1),
            tileY = position.tileY.coerceIn(0, tileCount - 1),
        )
    }

// Web Mercator projection into tile space at the given zoom.
internal fun GeoPoint.toRasterTilePosition(zoom: Int): RasterTilePosition {
    val tileCount = 1 shl zoom
    // Near ±90° the tan and 1/cos terms diverge; the limit is the latitude where the Mercator
    // world becomes square. Example: at zoom 1 the point (0°, 0°) gives x = 1 and y = 1, the
    // world's middle.
    val clampedLatitude = latitude.coerceIn(-MaxMercatorLatitude, MaxMercatorLatitude)
    val latitudeRadians = clampedLatitude * PI / 180.0
    val x = (longitude + 180.0) / 360.0 * tileCount
    val y = (
        1.0 - ln(tan(latitudeRadians) + 1.0 / cos(latitudeRadians)) / PI
        ) / 2.0 * tileCount
    return RasterTilePosition(
        x = x.wrapTileX(tileCount),
        y = y.coerceIn(0.0, tileCount - 0.000001),
    )
}

internal fun GeoPoint.toRasterTilePosition(zoom: Double): RasterTilePosition {
    // Fractional zoom gives a fractional world size, e.g. zoom 10.5 spans about 1448.15 tiles.
    val tileCount = 2.0.pow(zoom)
    val clampedLatitude = latitude.coerceIn(-MaxMercatorLatitude, MaxMercatorLatitude)
    val latitudeRadians = clampedLatitude * PI / 180.0
    val x = (longitude + 180.0) / 360.0 * tileCount
    val y = (
        1.0 - ln(tan(latitudeRadians) + 1.0 / cos(latitudeRadians)) / PI
        ) / 2.0 * tileCount
    return RasterTilePosition(
        x = x.wrapTileX(tileCount),
        y = y.coerceIn(0.0, tileCount - 0.000001),
    )
}

private fun rasterTilePositionToGeoPoint(
    x: Double,
    y: Double,
    zoom: Int,
): GeoPoint {
    val tileCount = 2.0.pow(zoom.toDouble())
    val wrappedX = x.wrapTileX(tileCount)
    val clampedY = y.coerceIn(0.0, tileCount - 0.000001)
    val longitude = wrappedX / tileCount * 360.0 - 180.0
    // Inverse Mercator: y = tileCount/2 gives sinh(0) = 0 and latitude 0, and wrappedX = 0 gives
    // longitude -180.
    val latitudeRadians = atan(sinh((1.0 - 2.0 * clampedY / tileCount) * PI))
    val latitude = 180.0 * latitudeRadians / PI
    return GeoPoint(
        latitude = latitude.coerceIn(-MaxMercatorLatitude, MaxMercatorLatitude),
        longitude = longitude,
    )
}

internal fun rasterTilePositionToGeoPoint(
    x: Double,
    y: Double,
    zoom: Double,
): GeoPoint {
    val tileCount = 2.0.pow(zoom)
    val wrappedX = x.wrapTileX(tileCount)
    val clampedY = y.coerceIn(0.0, tileCount - 0.000001)
    val longitude = wrappedX / tileCount * 360.0 - 180.0
    // Same inverse as the integer-zoom version, with tileCount = 2^zoom.
    val latitudeRadians = atan(sinh((1.0 - 2.0 * clampedY / tileCount) * PI))
    val latitude = 180.0 * latitudeRadians / PI
    return GeoPoint(
        latitude = latitude.coerceIn(-MaxMercatorLatitude, MaxMercatorLatitude),
        longitude = longitude,
    )
}

private fun wrapRasterTileX(x: Int, zoom: Int): Int {
    val tileCount = 1 shl zoom
    // Adding tileCount before the second modulo maps negative remainders into range. Example: zoom
    // 2 has 4 columns, so x = -1 becomes 3 and x = 5 becomes 1.
    return ((x % tileCount) + tileCount) % tileCount
}

private fun Double.wrapTileX(tileCount: Int): Double =
    wrapTileX(tileCount.toDouble())

private fun Double.wrapTileX(tileCount: Double): Double =
    ((this % tileCount) + tileCount) % tileCount

internal fun IntSize.tilePixelSize(): Float? {
    val referenceDimension = max(width, height)
    // Two tiles span the longer viewport side. Example: 1080×1920 gives 960 px tiles.
    val tileSize = referenceDimension / 2f
    return tileSize.takeIf { it > 0f }
}

internal fun Double.tileZoom(): Int =
    floor(coerceRasterZoom()).toInt().coerceIn(MinRasterTileZoom, MaxRasterTileZoom)

internal fun Double.scaleWithinTileZoom(): Float {
    val coercedZoom = coerceRasterZoom()
    // Always in [1, 2) because the exponent is the zoom's fractional part after clamping; at a
    // clamped bound such as 18 it is exactly 1.
    return 2.0.pow(coercedZoom - tileZoom()).toFloat()
}

/**
 * Used by both the level and the scale, so they agree at the bounds.
 */
internal fun Double.coerceRasterZoom(): Double = coerceIn(MinRasterTileZoom.toDouble(), MaxRasterTileZoom.toDouble())

private const val MaxMercatorLatitude = 85.05112878
/**
 * A radius of 1 draws 3×3 = 9 tiles.
 */
private const val DefaultTileGridRadius = 1
private const val DoubleTapMaxDelayMillis = 350L
private const val DoubleTapMaxDistancePx = 48f
private const val DoubleTapPrimaryButton = 1
private const val DoubleTapSecondaryButton = 2
private const val DoubleTapZoomStep = 0.5
private const val PinchZoomSensitivity = 0.55
private const val ScrollZoomSensitivity = 0.0022
private const val ZoomButtonStep = 0.5

const val DefaultRasterTileZoom = 10
const val MinRasterTileZoom = 2
const val MaxRasterTileZoom = 18

/**
 * Used as the center when the caller supplies no state.
 */
private val DefaultRasterTileCenter = GeoPoint(
    latitude = 40.4168,
    longitude = -3.7038,
)
