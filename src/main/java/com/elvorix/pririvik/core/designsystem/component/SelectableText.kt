/*
 * Wraps a Material Text in a SelectionContainer so users can select and copy the string, passing
 * styling and line limits straight through.
 */
package com.elvorix.pririvik.core.designsystem.component

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun SelectableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // The modifier sits on the container rather than the Text, so sizing and padding apply to the
    // whole selectable area.
    SelectionContainer(modifier = modifier) {
        // Unspecified color and a null fontWeight defer to style, and the default maxLines with
        // Clip never truncates unless a limit is given.
        Text(
            text = text,
            color = color,
            style = style,
            fontWeight = fontWeight,
            maxLines = maxLines,
            overflow = overflow,
        )
    }
}
