/*
 * Builds a 48×48 vector icon once, on first access, and reuses it after that. The icon is a white
 * rounded square with a grey outline and a red plus drawn on top.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

internal val InjuryStatusIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "InjuryStatus",
        defaultWidth = 48.dp,
        defaultHeight = 48.dp,
        viewportWidth = 48f,
        viewportHeight = 48f
    ).apply {
        path(
            fill = SolidColor(Color.White),
            stroke = SolidColor(Color(0xFF5A5A5A)),
            strokeLineWidth = 2f
        ) {
            // Each corner has radius 10; control points 5.52 units from the corner (0.552 ×
            // radius) are the usual cubic approximation of a quarter circle.
            moveTo(12f, 2f)
            lineTo(36f, 2f)
            curveTo(41.52f, 2f, 46f, 6.48f, 46f, 12f)
            lineTo(46f, 36f)
            curveTo(46f, 41.52f, 41.52f, 46f, 36f, 46f)
            lineTo(12f, 46f)
            curveTo(6.48f, 46f, 2f, 41.52f, 2f, 36f)
            lineTo(2f, 12f)
            curveTo(2f, 6.48f, 6.48f, 2f, 12f, 2f)
            close()
        }
        path(
            fill = SolidColor(Color(0xFFFF0000))
        ) {
            // Both bars of the plus are 8 units thick and span 10 to 38, so they cross at the
            // centre (24, 24).
            moveTo(20f, 10f)
            lineTo(28f, 10f)
            lineTo(28f, 20f)
            lineTo(38f, 20f)
            lineTo(38f, 28f)
            lineTo(28f, 28f)
            lineTo(28f, 38f)
            lineTo(20f, 38f)
            lineTo(20f, 28f)
            lineTo(10f, 28f)
            lineTo(10f, 20f)
            lineTo(20f, 20f)
            close()
        }
    }.build()
}
