/*
 * One chart slice: label, count, fill colour and the colour for content drawn on it.
 */
package com.elvorix.pririvik.features.home.presentation

import androidx.compose.ui.graphics.Color

internal data class EventDistributionChartSlice(
    val label: String,
    val count: Int,
    val color: Color,
    val contentColor: Color,
)
