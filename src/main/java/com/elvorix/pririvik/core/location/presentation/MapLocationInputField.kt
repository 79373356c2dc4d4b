/*
 * Renders a location form field: a single-line text box for the place name and, below it, either a
 * button to pick a map position or, once a point exists, a summary row with actions to open it in
 * an external map app, change it, or clear it. The caller owns both the name and the point,
 * receives edits through onValueChange and onLocationPointChanged, and must pass the new values
 * back for the field to show them. The only local state is whether the picker dialog is visible.
 * The dialog is composed after the column and reports the selected point before closing itself.
 */
package com.elvorix.pririvik.core.location.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapProviderConfig
import org.koin.compose.koinInject

@Composable
fun MapLocationInputField(
    value: String,
    onValueChange: (String) -> Unit,
    locationPoint: GeoPoint?,
    onLocationPointChanged: (GeoPoint?) -> Unit,
    mapProviderConfig: MapProviderConfig,
    isNameRequired: Boolean = true,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    errorText: String? = null,
) {
    // rememberSaveable keeps this flag across configuration changes, so an open picker stays open
    // after rotation; it holds only visibility, never the chosen point.
    var showLocationPicker by rememberSaveable { mutableStateOf(false) }
    // Resolved from the Koin container during composition and used only by the open-externally
    // button.
    val externalMapLauncher = koinInject<ExternalMapLauncher>()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Every keystroke goes to onValueChange untrimmed; the field always displays the caller's
        // value, so ignoring the callback freezes the text.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = {
                Text(
                    translatedString(
                        if (isNameRequired) {
                            TranslationKey.LocationNameRequired
                        } else {
                            TranslationKey.LocationNameOptional
                        },
                    ),
                )
            },
            supportingText = errorText?.let { { Text(it) } },
            isError = isError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                keyboardType = KeyboardType.Text,
            ),
        )

        Text(
            text = translatedString(TranslationKey.LocationMapPositionOptional),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // A null point selects the add button; any non-null point selects the summary row. Every
        // button in both branches follows the enabled flag.
        if (locationPoint == null) {
            OutlinedButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { showLocationPicker = true },
                enabled = enabled,
            ) {
                Icon(Icons.Default.Place, contentDescription = null)
                // The weighted spacer takes the free width, placing the icon at the start and the
                // label at the far end of the button.
                Spacer(Modifier.weight(1f))
                Text(translatedString(TranslationKey.LocationMapAdd))
            }
        } else {
            Surface(
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = PririVikTheme.tokens.spacing.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = androidx.compose.material.icons.Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    // Weight(1f) gives the label only the width left after the icon and three
                    // buttons, and one-line ellipsis keeps it from pushing them out.
                    Text(
                        text = translatedString(TranslationKey.LocationMapSelected),
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = PririVikTheme.tokens.spacing.sm),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The name is trimmed, and a blank name becomes null, so "  " is passed as
                    // null and " Park " as "Park", together with the current point.
                    IconButton(
                        enabled = enabled,
                        onClick = {
                            externalMapLauncher.openLocation(
                                locationPoint,
                                value.trim().ifEmpty { null },
                            )
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Default.OpenInNew,
                            contentDescription = translatedString(TranslationKey.LocationMapOpenExternal),
                        )
                    }
                    // Reopens the same dialog as the add button; it starts from the current point
                    // because locationPoint is passed as initialPoint.
                    IconButton(
                        enabled = enabled,
                        onClick = { showLocationPicker = true },
                    ) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = translatedString(TranslationKey.LocationMapChange),
                        )
                    }
                    // Clearing works only through the callback; the row stays until the caller
                    // passes a null point back.
                    IconButton(
                        enabled = enabled,
                        onClick = { onLocationPointChanged(null) },
                    ) {
                        Icon(
                            imageVector = Icons.Default.DeleteOutline,
                            contentDescription = translatedString(TranslationKey.LocationMapRemove),
                        )
                    }
                }
            }
        }
    }

    // Composed outside the column, so it takes no space in the layout. Dismissing only hides it
    // and leaves the point unchanged, while a selection first reports the point and then clears
    // the flag.
    if (showLocationPicker) {
        MapLocationPickerDialog(
            initialPoint = locationPoint,
            onDismissRequest = { showLocationPicker = false },
            onLocationSelected = { point ->
                onLocationPointChanged(point)
                showLocationPicker = false
            },
            mapProviderConfig = mapProviderConfig,
        )
    }
}
