/*
 * Shows a modal dialog where the user picks a geographic point on a map and then confirms or
 * cancels. The dialog holds the selected point as remembered state and passes it to a map surface,
 * which reports taps back through onPointSelected; the point is also shown as rounded coordinates
 * below the map. When the provider config has a raster tile URL template the surface renders
 * tiles; otherwise taps on a dashed placeholder grid are turned into points through the same map
 * state. The confirm button is the only path to onLocationSelected, while the close icon, cancel
 * button, platform back and the dialog's own dismissal all call onDismissRequest.
 */
package com.elvorix.pririvik.core.location.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.layout.onSizeChanged

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapLanguage
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.toMapLanguage
import com.elvorix.pririvik.core.platform.PlatformBackHandler

import org.koin.compose.koinInject

import kotlin.math.roundToInt

/**
 * Whole-number zoom level for the map state's first zoom; it is converted to Double where the
 * state is created.
 */
private const val LocationPickerInitialZoom = 15

/**
 * Used when initialPoint is null, both as the map's starting center and as the starting selection,
 * so confirming without a tap returns this point.
 */
private val DefaultMapCenter = GeoPoint(
    latitude = 40.4168,
    longitude = -3.7038,
)

@Composable
fun MapLocationPickerDialog(
    initialPoint: GeoPoint?,
    onDismissRequest: () -> Unit,
    onLocationSelected: (GeoPoint) -> Unit,
    modifier: Modifier = Modifier,
    mapProviderConfig: MapProviderConfig = koinInject(),
) {
    // Depends only on initialPoint, so the center changes only when the caller passes a different
    // point.
    val center = initialPoint ?: DefaultMapCenter
    // Keyed on initialPoint: a new value from the caller resets the selection and drops earlier
    // taps, while recompositions with the same point keep the user's choice.
    var selectedPoint by remember(initialPoint) {
        mutableStateOf(initialPoint ?: DefaultMapCenter)
    }
    // Collected as state so that a language change recomposes the dialog and the map receives the
    // matching MapLanguage.
    val currentLanguage by LocalTranslationManager.current.currentLanguage.collectAsState()
    val mapLanguage = currentLanguage.toMapLanguage()

    // Routes the platform back action to the same dismissal as the close and cancel buttons, for
    // as long as the dialog is composed.
    PlatformBackHandler(enabled = true, onBack = onDismissRequest)

    Dialog(onDismissRequest = onDismissRequest) {
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 6.dp,
        ) {
            Column(
                modifier = Modifier.padding(PririVikTheme.tokens.spacing.lg),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Default.LocationOn,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        text = translatedString(TranslationKey.LocationPickerTitle),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = onDismissRequest) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = translatedString(TranslationKey.LocationPickerCancel),
                        )
                    }
                }

                Text(
                    text = translatedString(TranslationKey.LocationPickerDescription),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // The fixed 320dp height is the viewport that the surface measures and uses for
                // tap and marker projections.
                MapTilerLocationPickerSurface(
                    selectedPoint = selectedPoint,
                    center = center,
                    mapProviderConfig = mapProviderConfig,
                    mapLanguage = mapLanguage,
                    onPointSelected = { selectedPoint = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(320.dp),
                )

                Text(
                    text = coordinatesText(selectedPoint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(onClick = onDismissRequest) {
                        Text(translatedString(TranslationKey.LocationPickerCancel))
                    }
                    // Hands over the current selection but does not close the dialog; closing is
                    // left to the caller.
                    Button(onClick = { onLocationSelected(selectedPoint) }) {
                        Text(translatedString(TranslationKey.LocationPickerConfirm))
                    }
                }
            }
        }
    }
}

/**
 * Layers the tile map, a Canvas overlay, the zoom controls and the attribution in one Box, so each
 * later child draws above the earlier ones.
 */
@Composable
private fun MapTilerLocationPickerSurface(
    selectedPoint: GeoPoint,
    center: GeoPoint,
    mapProviderConfig: MapProviderConfig,
    mapLanguage: MapLanguage,
    onPointSelected: (GeoPoint) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    val markerColor = colorScheme.primary
    val surfaceVariant = colorScheme.surfaceVariant
    val outline = colorScheme.outlineVariant
    // A null template switches the surface into placeholder mode, where the Box itself handles
    // taps.
    val hasRasterTiles = mapProviderConfig.rasterTileUrlTemplate != null
    // One state object is shared by the tile map, the tap-to-point conversion, the marker
    // projection and the zoom controls, so all of them agree on center and zoom.
    val mapState = rememberRasterTileMapState(
        initialCenter = center,
        initialZoom = LocationPickerInitialZoom.toDouble(),
    )
    // Stays IntSize.Zero until the first layout pass, so projections made before measurement
    // receive a zero size.
    var viewportSize by remember { mutableStateOf(IntSize.Zero) }
    // Without raster tiles, taps on the placeholder grid pick the point.
    val fallbackSelectionModifier = if (hasRasterTiles) {
        Modifier
    } else {
        // Keys restart the gesture handler when the state or the measured size changes, so taps
        // are converted with the current viewport; a null result from geoPointAt leaves the
        // selection unchanged.
        Modifier.pointerInput(mapState, viewportSize) {
            detectTapGestures { tapOffset ->
                mapState.geoPointAt(tapOffset, viewportSize)?.let(onPointSelected)
            }
        }
    }

    // onSizeChanged measures the Box, whose children all fill it, so viewportSize matches the
    // Canvas size used for the marker.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(surfaceVariant, RoundedCornerShape(8.dp))
            .onSizeChanged { viewportSize = it }
            .then(fallbackSelectionModifier),
    ) {
        if (hasRasterTiles) {
            // In tile mode, taps reach the selection through onMapClick rather than through the
            // fallback modifier.
            RasterTileMap(
                mapProviderConfig = mapProviderConfig,
                modifier = Modifier.fillMaxSize(),
                mapLanguage = mapLanguage,
                state = mapState,
                onMapClick = onPointSelected,
            )
        }

        Canvas(modifier = Modifier.fillMaxSize()) {
            // Without tiles, nothing lies beneath the Canvas except the Box background, so a
            // rounded rectangle is painted as the placeholder base.
            if (!hasRasterTiles) {
                drawRoundRect(
                    color = surfaceVariant,
                    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx()),
                )
            }

            // Over tiles the grid is drawn at 45% alpha so the map stays readable; on the blank
            // placeholder it uses the full outline color.
            val gridColor = if (hasRasterTiles) {
                outline.copy(alpha = 0.45f)
            } else {
                outline
            }
            // Only bundles the 1dp width and an 8dp dash with an 8dp gap; the two values are
            // passed to each drawLine separately.
            val gridStroke = Stroke(
                width = 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(8.dp.toPx(), 8.dp.toPx())),
            )
            // Five lines in each direction at sixths of the size form a 6 by 6 grid; for a width
            // of 600px the vertical lines fall at x = 100, 200, 300, 400 and 500.
            repeat(5) { index ->
                val x = size.width * (index + 1) / 6f
                val y = size.height * (index + 1) / 6f
                drawLine(
                    color = gridColor,
                    start = Offset(x, 0f),
                    end = Offset(x, size.height),
                    strokeWidth = gridStroke.width,
                    pathEffect = gridStroke.pathEffect,
                )
                drawLine(
                    color = gridColor,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = gridStroke.width,
                    pathEffect = gridStroke.pathEffect,
                )
            }

            // Points that cannot be projected, or that fall outside the canvas (for example x = -5
            // after panning), give null, so no marker is drawn.
            val selectedOffset = mapState.offsetFor(selectedPoint, viewportSize)
                ?.takeIf { offset ->
                    offset.x in 0f..size.width && offset.y in 0f..size.height
                }

            // The marker is a faint 22dp halo at 18% alpha, an 8dp solid dot and a 22dp stem.
            if (selectedOffset != null) {
                drawCircle(
                    color = markerColor.copy(alpha = 0.18f),
                    radius = 22.dp.toPx(),
                    center = selectedOffset,
                )
                drawCircle(
                    color = markerColor,
                    radius = 8.dp.toPx(),
                    center = selectedOffset,
                )
                // The stem runs downward from the dot's center because canvas y grows toward the
                // bottom.
                drawLine(
                    color = markerColor,
                    start = selectedOffset,
                    end = selectedOffset.copy(y = selectedOffset.y + 22.dp.toPx()),
                    strokeWidth = 3.dp.toPx(),
                    cap = StrokeCap.Round,
                )
            }
        }

        // Bound method references let the controls change zoom directly on the shared state, which
        // redraws both the tiles and the marker.
        RasterMapZoomControls(
            zoom = mapState.zoom,
            onZoomIn = mapState::zoomIn,
            onZoomOut = mapState::zoomOut,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(PririVikTheme.tokens.spacing.sm),
        )

        // Pinned to the bottom-end corner, opposite the zoom controls at the top-end, so the two
        // overlays do not overlap.
        RasterMapAttribution(
            mapProviderConfig = mapProviderConfig,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(PririVikTheme.tokens.spacing.sm),
        )
    }
}

/**
 * Formats the point as latitude, then longitude, separated by a comma and a space.
 */
private fun coordinatesText(point: GeoPoint): String {
    return "${point.latitude.toCoordinateText()}, ${point.longitude.toCoordinateText()}"
}

private fun Double.toCoordinateText(): String {
    // Rounds to five decimals: 40.416812 × 100000 = 4041681.2, which rounds to 4041681 and divides
    // back to 40.41681. Double.toString drops trailing zeros (40.5 prints as 40.5), and for
    // magnitudes below 0.001 it switches to exponent form, for example 1.2E-4.
    return ((this * 100_000.0).roundToInt() / 100_000.0).toString()
}
