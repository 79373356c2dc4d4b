/*
 * Splits a tile position into floored tile indices and fractions, so x = -0.25 gives tile -1 and
 * fraction 0.75.
 */
package com.elvorix.pririvik.core.location.presentation

import kotlin.math.floor

internal data class RasterTilePosition(
    val x: Double,
    val y: Double
) {
    val tileX = floor(x).toInt()
    val tileY = floor(y).toInt()
    val xFraction = x - tileX
    val yFraction = y - tileY
}
