package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.translatedString

// Flag button that opens a dropdown listing the available languages.
@Composable
fun LoginLanguageSelector(modifier: Modifier = Modifier) {
    val translationManager = LocalTranslationManager.current
    val focusManager = LocalFocusManager.current
    // Collected as state so the flag recomposes whenever the current language changes.
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    // Remembered so the menu stays open across recompositions; it starts closed.
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Focus is cleared before opening so a focused field lets go while the menu is shown.
        IconButton(
        onClick = {
            focusManager.clearFocus()
            expanded = true
        },
        modifier = Modifier.size(44.dp)
    ) {
        LanguageFlag(
            language = currentLanguage,
            modifier = Modifier.size(30.dp)
        )
    }

        // Dismissing only closes the menu and leaves the language unchanged.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // One item per AppLanguage entry, in declaration order, so a new entry shows up here
            // with no other change. Choosing one clears focus, closes the menu, then sets the
            // language.
            AppLanguage.entries.forEach { language ->
                DropdownMenuItem(
                text = { Text(translatedString(language.displayNameKey)) },
                onClick = {
                    focusManager.clearFocus()
                    expanded = false
                    translationManager.setLanguage(language)
                },
                leadingIcon = {
                    LanguageFlag(
                        language = language,
                        modifier = Modifier.size(28.dp)
                    )
                }
            )
            }
        }
    }
}
