/*
 * Supplies a Compose theme that wraps MaterialTheme with a light or dark color scheme and a set of
 * design tokens. The PririVikTheme composable uses the caller's scheme if one is passed. Otherwise
 * it chooses between the two private palettes by the darkTheme flag, which defaults to the system
 * setting. It also provides default tokens through a static composition local. The PririVikTheme
 * object lets composables below it read both the tokens and the active Material color scheme.
 */
package com.elvorix.pririvik.core.designsystem.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object PririVikTheme {
    /**
     * Returns the tokens from the nearest provider, or the fallback default when no PririVikTheme
     * encloses the caller.
     */
    val tokens: PririVikDesignTokens
        @Composable
        get() = LocalPririVikDesignTokens.current

    /**
     * Reads straight from MaterialTheme, so it reflects a caller-supplied scheme as well as the
     * built-in palettes.
     */
    val colorScheme: ColorScheme
        @Composable
        get() = MaterialTheme.colorScheme
}

/**
 * Outside PririVikTheme, reads fall back to default tokens instead of failing.
 */
val LocalPririVikDesignTokens: ProvidableCompositionLocal<PririVikDesignTokens> = staticCompositionLocalOf {
    // Because the local is static, a new provided value recomposes the whole provided subtree
    // instead of tracking individual readers.
    PririVikDesignTokens()
}

@Composable
fun PririVikTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    colorScheme: ColorScheme? = null,
    content: @Composable () -> Unit
) {
    // The provided tokens are always the defaults, because this function has no parameter to
    // replace them.
    CompositionLocalProvider(
        LocalPririVikDesignTokens provides PririVikDesignTokens()
    ) {
        // A non-null colorScheme wins over darkTheme. For example, passing a custom scheme with
        // darkTheme = true ignores the dark palette entirely.
        MaterialTheme(
            colorScheme = colorScheme ?: pririVikColorScheme(
                darkTheme = darkTheme
            ),
            content = content
        )
    }
}

private fun pririVikColorScheme(
    darkTheme: Boolean
): ColorScheme = if (darkTheme) darkPririVikColorScheme else lightPririVikColorScheme

/**
 * In the light palette, inversePrimary reuses the dark palette's primary color, and inverseSurface
 * reuses the dark background color.
 */
private val lightPririVikColorScheme = lightColorScheme(
    primary = Color(0xFF7A5A00),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFFFD75B),
    onPrimaryContainer = Color(0xFF231A00),
    secondary = Color(0xFF1D6B16),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFB8F2A3),
    onSecondaryContainer = Color(0xFF062200),
    tertiary = Color(0xFFC51F14),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFFF91AF),
    onTertiaryContainer = Color(0xFF410000),
    error = Color(0xFFBA1A1A),
    onError = Color(0xFFFFFFFF),
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    background = Color(0xFFF8FFF1),
    onBackground = Color(0xFF142014),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF142014),
    surfaceVariant = Color(0xFFE0EBD8),
    onSurfaceVariant = Color(0xFF3F4A3B),
    outline = Color(0xFF6F7B69),
    outlineVariant = Color(0xFFC4D2BC),
    inverseSurface = Color(0xFF003300),
    inverseOnSurface = Color(0xFFF8FFF1),
    inversePrimary = Color(0xFFF2B705),
)

/**
 * In the dark palette, primary and primaryContainer share one color, which inverseOnSurface also
 * reuses.
 */
private val darkPririVikColorScheme = darkColorScheme(
    primary = Color(0xFFF2B705),
    onPrimary = Color(0xFF201A00),
    primaryContainer = Color(0xFFF2B705),
    onPrimaryContainer = Color(0xFF082A05),
    secondary = Color(0xFF86C96A),
    onSecondary = Color(0xFF062805),
    secondaryContainer = Color(0xFF0E5A0E),
    onSecondaryContainer = Color(0xFFE9FFD8),
    tertiary = Color(0xFFFF91AF),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFF8F120A),
    onTertiaryContainer = Color(0xFFFFDAD4),
    error = Color(0xFFFF5449),
    onError = Color(0xFFFFFFFF),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    background = Color(0xFF003300),
    onBackground = Color(0xFFF8FFF1),
    surface = Color(0xFF003D02),
    onSurface = Color(0xFFF8FFF1),
    surfaceVariant = Color(0xFF0C560B),
    onSurfaceVariant = Color(0xFFD5E9C9),
    outline = Color(0xFF7DB56D),
    outlineVariant = Color(0xFF1E6B19),
    inverseSurface = Color(0xFF002600),
    inverseOnSurface = Color(0xFFF2B705),
    inversePrimary = Color(0xFF6B5200),
)
