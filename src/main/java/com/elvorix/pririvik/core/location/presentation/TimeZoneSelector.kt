/*
 * Renders a full-width button showing the time zone label and the current value; pressing it opens
 * a searchable dialog of time zone ids. A saveable open flag links the two parts: the button sets
 * it, and dismissing the dialog, cancelling or picking a zone clears it. Only picking a zone calls
 * onValueChanged, passing the chosen id back to the caller.
 */
package com.elvorix.pririvik.core.location.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import kotlinx.datetime.TimeZone

@Composable
fun TimeZoneSelector(
    value: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Kept with rememberSaveable, so an open dialog stays open after the activity is recreated.
    var open by rememberSaveable { mutableStateOf(false) }
    val label = translatedString(TranslationKey.SportEventTimeZone)

    OutlinedButton(
        onClick = { open = true },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
    ) {
        Icon(Icons.Default.Public, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        // The weight lets the text take the width left after the icon and spacer.
        Text(
            text = "$label: $value",
            modifier = Modifier.weight(1f),
        )
    }

    // Because query is remembered only after this return, it leaves the composition when the
    // dialog closes, so each opening starts with an empty search.
    if (!open) return
    var query by rememberSaveable { mutableStateOf("") }
    // Only region-based zone ids plus plain UTC
    val zones = remember {
        // A filter keeps ids such as "Europe/Paris" and drops ones without a slash, such as "EST";
        // the list is built once per dialog opening.
        TimeZone.availableZoneIds
            .filter { it == "UTC" || it.contains('/') }
            .sorted()
    }
    // The currently selected zone comes first, the rest alphabetically
    val filtered = remember(zones, query, value) {
        // The trimmed query matches anywhere in the id, ignoring case, so a blank query keeps
        // every zone. Since false sorts before true, the current value comes first: with value
        // "Europe/Paris" and query "par", it sorts ahead of any other match.
        zones
            .filter { it.contains(query.trim(), ignoreCase = true) }
            .sortedWith(compareBy<String> { it != value }.thenBy { it })
    }

    AlertDialog(
        onDismissRequest = { open = false },
        confirmButton = {
            TextButton(onClick = { open = false }) {
                // The confirm slot holds a cancel action, which closes the dialog and leaves the
                // value unchanged.
                Text(translatedString(TranslationKey.LocationPickerCancel))
            }
        },
        title = { Text(label) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(label) },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                )
                // The height cap keeps the long zone list scrolling inside the dialog.
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    // Each row reports its zone to the caller and then closes the dialog.
                    items(filtered) { zone ->
                        TextButton(
                            onClick = {
                                onValueChanged(zone)
                                open = false
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(zone)
                        }
                    }
                }
            }
        },
    )
}
