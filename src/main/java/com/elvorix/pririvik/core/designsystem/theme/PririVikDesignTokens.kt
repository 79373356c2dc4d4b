package com.elvorix.pririvik.core.designsystem.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Values shared by every screen that PririVikTheme does not take from the Material color scheme.
 */
data class PririVikDesignTokens(
    val spacing: PririVikSpacing = PririVikSpacing(),
    val colors: PririVikStatusColors = PririVikStatusColors(),
)

data class PririVikSpacing(
    val xs: Dp = 4.dp,
    val sm: Dp = 8.dp,
    val md: Dp = 12.dp,
    val lg: Dp = 16.dp,
    val xl: Dp = 24.dp,
)

data class PririVikStatusColors(
    val success: Color = Color(0xFFB8F2A3),
    val warning: Color = Color(0xFFFFD75B),
    val error: Color = Color(0xFFFFDAD6),
)
