/*
 * Shows a club team's current name, color and effective date, and provides editors for each of
 * them in Jetpack Compose. The color editor keeps an HSV state that a saturation/value area and a
 * hue bar both change, and it reports each change as an uppercase "#RRGGBB" string through
 * onValueChange. The caller passes that string back in as value, and the editor keeps its own HSV
 * state as long as that string still matches what it last emitted. The date editor parses its
 * value as an ISO LocalDate, opens a Material 3 date picker at that day's UTC start, and on
 * confirm turns the chosen millis back into a date through UTC.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * Display-only view of a configuration, capped at 720dp wide; the color appears as its raw string,
 * not as a swatch.
 */
@Composable
private fun TeamCurrentConfiguration(
    configuration: ClubTeamConfiguration,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.widthIn(max = 720.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = translatedString(TranslationKey.ClubsTeamsCurrentTitle),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
        )

        StaticField(label = translatedString(TranslationKey.ClubsTeamName), value = configuration.teamName)
        StaticField(label = translatedString(TranslationKey.ClubsTeamColor), value = configuration.color)
        StaticField(label = translatedString(TranslationKey.ClubsTeamEffectiveFrom), value = configuration.since.toString())
    }
}

/**
 * Label above a tinted surface holding the value text; nothing here is editable.
 */
@Composable
private fun StaticField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ) {
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            )
        }
    }
}

/**
 * Stateless field: every keystroke goes straight to onValueChange, so the text only changes when
 * the caller feeds the new string back as value.
 */
@Composable
private fun TeamNameField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = translatedString(TranslationKey.ClubsTeamName),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
    }
}

/**
 * Controlled picker: value may be in any form, and it is normalized only for the swatch and the
 * comparison, while the text beside the swatch shows value exactly as passed in.
 */
@Composable
private fun TeamColorPicker(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the hue that the hue bar and the saturation/value area edit. It is rebuilt from value
    // only when value names another color, so the hex this picker emits keeps the hue, even at gray.
    val selectedColor = value.toComposeColorOrPrimary()
    var pendingColor by remember { mutableStateOf(selectedColor.toHsv()) }
    // Example: hue 200, saturation 0, value 0.5 emits "#808080", and the caller passes back
    // "#808080"; both sides normalize to "#808080", so hue 200 survives, whereas toHsv on that
    // gray would reset it to 0. A short form such as "#abc" is compared as "#AABBCC".
    if (pendingColor.toHexCode() != value.normalizedHex()) {
        pendingColor = selectedColor.toHsv()
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = translatedString(TranslationKey.ClubsTeamColor),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The swatch is drawn from value rather than pendingColor, so it shows what the caller
            // currently holds.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = selectedColor,
                modifier = Modifier.size(24.dp),
            ) {}
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        // pendingColor is set before emitting, so on the next recomposition its hex equals the
        // value fed back and the check above leaves it alone.
        SaturationValueArea(
            hsv = pendingColor,
            onColorSelected = { color ->
                pendingColor = color
                onValueChange(color.toHexCode())
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(176.dp),
        )

        // Only the hue changes and saturation and value are kept; at saturation 0 the emitted hex
        // stays the same while pendingColor still moves to the new hue.
        HueBar(
            hue = pendingColor.hue,
            onHueSelected = { hue ->
                val nextColor = pendingColor.copy(hue = hue)
                pendingColor = nextColor
                onValueChange(nextColor.toHexCode())
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
        )
    }
}

/**
 * Keying pointerInput on the hue restarts the drag detector whenever the hue changes, so the
 * saturation/value mapping always uses the hue currently shown.
 */
@Composable
private fun SaturationValueArea(
    hsv: HsvColor,
    onColorSelected: (HsvColor) -> Unit,
    modifier: Modifier = Modifier,
) {
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(hsv.hue) {
                detectDragGestures(
                    onDragStart = { offset ->
                        onColorSelected(offset.toSaturationValue(size, hsv.hue))
                    },
                ) { change, _ ->
                    onColorSelected(change.position.toSaturationValue(size, hsv.hue))
                }
            },
    ) {
        // The two layers give white at the top left and the pure hue at the top right, and the
        // black overlay darkens them toward black at the bottom, matching the saturation/value
        // axes.
        drawRect(
            brush = Brush.horizontalGradient(
                colors = listOf(Color.White, hsv.copy(saturation = 1f, value = 1f).toComposeColor()),
            ),
        )
        drawRect(
            brush = Brush.verticalGradient(
                colors = listOf(Color.Transparent, Color.Black),
            ),
        )

        // Radius is in pixels. Example: saturation 0.25 and value 0.8 in a 400×176 px area put the
        // center at (100, 35.2).
        val indicatorRadius = 8f
        drawCircle(
            color = Color.White,
            radius = indicatorRadius,
            center = androidx.compose.ui.geometry.Offset(
                x = size.width * hsv.saturation,
                y = size.height * (1f - hsv.value),
            ),
        )
    }
}

/**
 * Maps horizontal touch position to a hue in 0..360 degrees and draws a white marker at the
 * current hue.
 */
@Composable
private fun HueBar(
    hue: Float,
    onHueSelected: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The gesture below starts once, so it calls the latest callback through this state.
    val currentOnHueSelected by rememberUpdatedState(onHueSelected)
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = { offset -> currentOnHueSelected(offset.x.toHue(size.width)) },
                ) { change, _ ->
                    currentOnHueSelected(change.position.x.toHue(size.width))
                }
            },
    ) {
        // Seven stops at 0, 60, …, 360 degrees; the first and last are both red, so the strip
        // wraps visually, and index 3 gives 180 (cyan).
        drawRect(
            brush = Brush.horizontalGradient(
                colors = List(7) { index ->
                    Color.hsv(
                        hue = 360f * index / 6f,
                        saturation = 1f,
                        value = 1f,
                    )
                },
            ),
        )

        // Example: hue 90 on a 300 px bar puts the 3dp marker's left edge at x = 75.
        drawRect(
            color = Color.White,
            topLeft = androidx.compose.ui.geometry.Offset(
                x = (size.width * (hue / 360f)).coerceIn(0f, size.width),
                y = 0f,
            ),
            size = androidx.compose.ui.geometry.Size(
                width = 3.dp.toPx(),
                height = size.height,
            ),
        )
    }
}

/**
 * Read-only date field: value is a string, and the only way to change it is to confirm a date in
 * the dialog, which reports a LocalDate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TeamDateField(
    value: String,
    onValueChange: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    var showDatePicker by remember { mutableStateOf(false) }
    // Null when value does not parse, and then the picker opens with no preselected day.
    val selectedDate = value.toLocalDateOrNull()

    if (showDatePicker) {
        // This state is remembered inside the if, so it is dropped when the dialog closes, and
        // each opening starts again from the current value.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = selectedDate?.toUtcStartOfDayMillis(),
        )

        // If no day is selected, confirm emits nothing but still closes the dialog.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis
                            ?.toUtcLocalDate()
                            ?.let(onValueChange)
                        showDatePicker = false
                    },
                ) {
                    Text(translatedString(TranslationKey.SportEventConfirmDate))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(translatedString(TranslationKey.SportEventCancelDate))
                }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Typing is ignored because the field is read-only; the displayed text comes only from
        // value.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            singleLine = true,
            label = {
                Text(translatedString(TranslationKey.ClubsTeamEffectiveFrom))
            },
            trailingIcon = {
                Icon(
                    imageVector = Icons.Outlined.CalendarMonth,
                    contentDescription = translatedString(TranslationKey.ClubsTeamEffectiveFrom),
                )
            },
        )
        // Transparent overlay so a tap anywhere on the read-only field opens the picker.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { showDatePicker = true },
        )
    }
}

/**
 * Uppercases the string and removes one leading "#". Three digits are doubled, so "#a1f" becomes
 * "#AA11FF"; six digits get a "#" prefix. Any other length, empty included, falls back to
 * "#2563EB". The characters are not checked.
 */
private fun String.normalizedHex(): String {
    val clean = uppercase().removePrefix("#")
    return when (clean.length) {
        3 -> "#" + clean.map { it.toString().repeat(2) }.joinToString(separator = "")
        6 -> "#$clean"
        else -> "#2563EB"
    }
}

/**
 * Reads the normalized hex as three two-digit base-16 channels, so "#2563EB" gives 37, 99 and 235,
 * and builds an opaque color from them.
 */
private fun String.toComposeColorOrPrimary(): Color {
    val clean = normalizedHex().removePrefix("#")
    val red = clean.substring(0, 2).toInt(16)
    val green = clean.substring(2, 4).toInt(16)
    val blue = clean.substring(4, 6).toInt(16)
    return Color(red = red, green = green, blue = blue)
}

/**
 * Compose channels are floats in 0..1 and are scaled to 0..255 here. Example: 0.5 becomes 127.5,
 * rounds to 128 and is written as "80". Alpha is dropped.
 */
private fun Color.toHexCode(): String =
    "#" + listOf(red, green, blue)
        .joinToString(separator = "") { channel ->
            (channel * 255f).roundToIntChannel()
                .toString(16)
                .padStart(2, '0')
                .uppercase()
        }

/**
 * Rounds half up by adding 0.5 and truncating, then clamps so a slightly out-of-range float can
 * never give a negative or three-digit channel.
 */
private fun Float.roundToIntChannel(): Int =
    (this + 0.5f).toInt().coerceIn(0, 255)

/**
 * RGB to HSV with hue in degrees and saturation and value in 0..1. Example: "#2563EB" has blue as
 * its maximum (0.922) and a delta of 0.776, giving hue ≈ 221.2, saturation ≈ 0.843 and value ≈
 * 0.922.
 */
private fun Color.toHsv(): HsvColor {
    val maxChannel = max(red, max(green, blue))
    val minChannel = min(red, min(green, blue))
    val delta = maxChannel - minChannel
    val hue = when {
        // Grays have no hue and get 0, which is why the picker keeps its own HSV state instead of
        // re-deriving it.
        delta == 0f -> 0f
        // mod(6f) keeps the result non-negative: a ratio of −1 becomes 5, which gives 300 degrees.
        maxChannel == red -> 60f * (((green - blue) / delta).mod(6f))
        maxChannel == green -> 60f * (((blue - red) / delta) + 2f)
        else -> 60f * (((red - green) / delta) + 4f)
    }

    return HsvColor(
        hue = hue,
        saturation = if (maxChannel == 0f) 0f else delta / maxChannel,
        value = maxChannel,
    )
}

private fun HsvColor.toHexCode(): String =
    toComposeColor().toHexCode()

/**
 * HSV to RGB: chroma is the spread between channels, secondary is the middle channel, and match
 * lifts all three to the right brightness. Example: hue 90, saturation 1, value 1 gives huePrime
 * 1.5 and secondary 0.5, so sector 1 yields (0.5, 1, 0).
 */
private fun HsvColor.toComposeColor(): Color {
    val chroma = value * saturation
    // The % 6 maps hue 360, the right end of the hue bar, to sector 0, so it produces the same red
    // as hue 0.
    val huePrime = (hue / 60f) % 6f
    val secondary = chroma * (1f - abs((huePrime % 2f) - 1f))
    val match = value - chroma

    val partialColor = when (huePrime.toInt()) {
        0 -> Color(chroma, secondary, 0f)
        1 -> Color(secondary, chroma, 0f)
        2 -> Color(0f, chroma, secondary)
        3 -> Color(0f, secondary, chroma)
        4 -> Color(secondary, 0f, chroma)
        else -> Color(chroma, 0f, secondary)
    }

    return Color(
        red = partialColor.red + match,
        green = partialColor.green + match,
        blue = partialColor.blue + match,
    )
}

// Horizontal position maps to saturation, vertical position (inverted) to value.
private fun androidx.compose.ui.geometry.Offset.toSaturationValue(
    size: IntSize,
    hue: Float,
): HsvColor =
    HsvColor(
        hue = hue,
        saturation = if (size.width == 0) 0f else (x / size.width.toFloat()).coerceIn(0f, 1f),
        value = if (size.height == 0) 0f else (1f - (y / size.height.toFloat())).coerceIn(0f, 1f),
    )

/**
 * Width 0 returns 0 to avoid dividing by zero. Example: x = 150 on a 600 px bar gives 90 degrees,
 * and dragging past either end clamps to 0 or 360.
 */
private fun Float.toHue(width: Int): Float =
    if (width == 0) {
        0f
    } else {
        360f * (this / width.toFloat()).coerceIn(0f, 1f)
    }

/**
 * Trims the input first; any text that LocalDate.parse rejects with IllegalArgumentException
 * yields null.
 */
private fun String.toLocalDateOrNull(): LocalDate? =
    try {
        LocalDate.parse(trim())
    } catch (e: IllegalArgumentException) {
        null
    }

/**
 * Converting to millis here and back in toUtcLocalDate both in UTC makes the round trip return the
 * same calendar day, whatever the device's time zone.
 */
private fun LocalDate.toUtcStartOfDayMillis(): Long =
    atStartOfDayIn(TimeZone.of("UTC")).toEpochMilliseconds()

/**
 * Inverse of toUtcStartOfDayMillis: the date part of the given epoch millis, read in UTC.
 */
private fun Long.toUtcLocalDate(): LocalDate =
    Instant
        .fromEpochMilliseconds(this)
        .toLocalDateTime(TimeZone.of("UTC"))
        .date
