/*
 * Draws a brand wordmark as one bold Text whose annotated string has a plain first part followed
 * by a second part recoloured with the theme's primary color.
 */
package com.elvorix.pririvik.core.designsystem.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Renderiza el nombre de marca "pririVik" con "GO" resaltado en el color primario.
 */
@Composable
fun PririVikBrandName(
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.displayMedium,
) {
    val text =
        buildAnnotatedString {
            append("pachan")
            // This span color overrides the Text's onBackground color only for the appended "GO",
            // so the preceding "pachan" keeps onBackground.
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append("GO")
            }
        }
    // Bold is passed as its own parameter, so it overrides any weight set in the caller's style.
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onBackground,
        fontWeight = FontWeight.Bold,
        style = style,
        modifier = modifier,
    )
}
