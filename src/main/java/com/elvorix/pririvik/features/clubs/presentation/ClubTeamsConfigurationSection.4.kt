package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

// Used when the typed hex value cannot be parsed.
private val DefaultTeamColor = RgbColor(255, 255, 255)

/**
 * Hex text field with a swatch that toggles an HSV panel. The value is kept without the leading
 * "#", which the field shows as a prefix.
 */
@Composable
private fun TeamColorPicker(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = PririVikTheme.tokens
    // While the text is partial or invalid, the swatch and the panel start from the default white.
    val color = value.toRgbColor() ?: DefaultTeamColor
    // Saveable, so an open panel stays open across configuration changes.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Recomputed from the text on every recomposition, so the panel always follows what was typed.
    val hsv = color.toHsvColor()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Typing opens the panel and passes the normalized text upward. What is shown here is
        // whatever the caller feeds back as value.
        OutlinedTextField(
            value = value,
            onValueChange = {
                expanded = true
                onValueChange(it.normalizedHexInput())
            },
            modifier = Modifier
                .widthIn(max = 220.dp)
                .clickable { expanded = true },
            label = { Text("Color") },
            singleLine = true,
            leadingIcon = {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { expanded = !expanded }
                        .background(color.toColor(), RoundedCornerShape(4.dp))
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(4.dp),
                        ),
                )
            },
            prefix = { Text("#") },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
        )
        if (expanded) {
            Surface(
                shape = RoundedCornerShape(8.dp),
                tonalElevation = 6.dp,
                shadowElevation = 6.dp,
                color = MaterialTheme.colorScheme.surface,
                border = CardDefaults.outlinedCardBorder(),
            ) {
                // Panel output goes through the same callback as typed text, so the caller holds a
                // single hex string as the source of truth.
                TeamColorPickerPanel(
                    hsv = hsv,
                    onColorSelected = onValueChange,
                )
            }
        }
    }
}

/**
 * Three sliders that each emit a full hex string (without "#") built from the current hue,
 * saturation and value.
 */
@Composable
internal fun TeamColorPickerPanel(
    hsv: HsvColor,
    onColorSelected: (String) -> Unit,
) {
    val tokens = PririVikTheme.tokens
    // These states are never written here. Each slider move leaves as hex and returns through hsv,
    // which re-keys them, so slider positions show the color after the round trip.
    val hue by remember(hsv.hue) { androidx.compose.runtime.mutableStateOf(hsv.hue) }
    val saturation by remember(hsv.saturation) { androidx.compose.runtime.mutableStateOf(hsv.saturation) }
    val brightness by remember(hsv.value) { androidx.compose.runtime.mutableStateOf(hsv.value) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
            Text(text = "Valor", style = MaterialTheme.typography.labelSmall)
            // Default Slider range 0..1 is used for value. The active track darkens toward
            // surfaceVariant as value falls.
            Slider(
                value = brightness,
                onValueChange = {
                    onColorSelected(
                        RgbColor.fromHsv(hue, saturation, it).hex().replaceFirst("#", ""),
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = MaterialTheme.colorScheme.onSurface,
                    activeTrackColor = lerp(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurface, brightness),
                    inactiveTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
            Text(text = "Sat", style = MaterialTheme.typography.labelSmall)
            Slider(
                value = saturation,
                onValueChange = {
                    onColorSelected(
                        RgbColor.fromHsv(hue, it, brightness).hex().replaceFirst("#", ""),
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = MaterialTheme.colorScheme.onSurface,
                    activeTrackColor = MaterialTheme.colorScheme.primary,
                    inactiveTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
            Text(text = "Matiz", style = MaterialTheme.typography.labelSmall)
            // Hue spans 0..360 degrees. The track shows the pure hue at full saturation and value,
            // whatever the current color.
            Slider(
                value = hue,
                onValueChange = {
                    onColorSelected(
                        RgbColor.fromHsv(it, saturation, brightness).hex().replaceFirst("#", ""),
                    )
                },
                valueRange = 0f..360f,
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = MaterialTheme.colorScheme.onSurface,
                    activeTrackColor = RgbColor.fromHsv(hue, 1f, 1f).toColor(),
                    inactiveTrackColor = Color.White,
                ),
            )
        }
    }
}
