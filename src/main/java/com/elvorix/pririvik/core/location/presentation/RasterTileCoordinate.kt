package com.elvorix.pririvik.core.location.presentation

/**
 * Whole tile indices of a point at one zoom, as filled into {x} and {y} of a tile URL.
 */
data class RasterTileCoordinate(
    val tileX: Int,
    val tileY: Int,
)
