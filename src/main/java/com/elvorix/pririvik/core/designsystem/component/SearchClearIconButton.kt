/*
 * Shows a close icon button that calls onClear, but only while the search query holds text.
 */
package com.elvorix.pririvik.core.designsystem.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

@Composable
fun SearchClearIconButton(
    query: String,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // With an empty query nothing is emitted, so the button takes no space and the modifier goes
    // unused.
    if (query.isNotEmpty()) {
        IconButton(
            onClick = onClear,
            enabled = enabled,
            modifier = modifier
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = translatedString(TranslationKey.CommonClearSearch)
            )
        }
    }
}
