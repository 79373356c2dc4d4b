/*
 * Renders the editor for a club's home and away team configurations and turns every edit into a
 * ViewModel call, keeping no draft state of its own. For each side, ClubTeamsPanel picks the open
 * configuration and the draft stored under a "clubId:side" key. When there is no draft, it builds
 * one from that configuration and the club's current date. Each card shows the saved configuration
 * and sends every name, color or date change back as the full set of draft fields. On save it
 * parses the date before calling onSave. Colors travel as hex strings without the "#"; the pickers
 * turn them into HsvColor values for sliders and canvases and back into hex on each change. Dates
 * pass to and from the date picker as UTC midnight milliseconds.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.designsystem.color.toColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.formatting.toLocalizedShortDateText
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * The Teams option: one card per side. Drafts live in the ViewModel's state, so edits survive a
 * reload of the clubs.
 */
@Composable
internal fun ClubTeamsPanel(club: Club, state: ClubsUiState, viewModel: ClubsViewModel) {
    // The error is worked out once from the shared UI state and passed to both cards, so a failed
    // or invalid save shows its message under Home and Away alike.
    val error = teamConfigurationError(state)
    // The order of this list is the order of the cards on screen.
    listOf(ClubTeamSide.Home, ClubTeamSide.Away).forEach { side ->
        val configuration = club.teams.lastOrNull { it.side == side && it.effectiveTo == null }
        // saved and isSaving compare a stored side name with side.name, so only the card whose
        // side matches shows the saved message or the spinner.
        TeamConfigurationCard(
            clubId = club.id,
            side = side,
            configuration = configuration,
            draft = state.teamConfigurationDrafts.teamDraft(club, side, configuration),
            error = error,
            saved = state.lastSavedTeamSideName == side.name,
            isSaving = state.savingTeamSideName == side.name,
            onDraftChanged = viewModel::onTeamConfigurationDraftChanged,
            onSave = viewModel::onSaveTeamConfiguration,
        )
    }
}

/**
 * Stateless card for one side. Each edit calls onDraftChanged with all the draft fields and
 * replaces only the one that changed; the others come from the draft captured in this composition.
 * The new values appear only after the caller's state changes and the card is drawn again.
 */
@Composable
private fun TeamConfigurationCard(
    clubId: Int,
    side: ClubTeamSide,
    configuration: ClubTeamConfiguration?,
    draft: TeamConfigurationDraftUiState,
    error: TranslationKey?,
    saved: Boolean,
    isSaving: Boolean,
    onDraftChanged: (clubId: Int, ClubTeamSide, name: String, colorHex: String, effectiveFrom: String) -> Unit,
    onSave: (ClubTeamSide, name: String, colorHex: String, effectiveFrom: LocalDate) -> Unit,
) {
    Card {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title text comes from side.titleKey(), so each side gets its own heading.
            SectionTitle(
                icon = Icons.Filled.Groups,
                title = translatedString(side.titleKey()),
            )
            TeamCurrentConfiguration(configuration = configuration)
            // The name is cut to its first 15 characters before it reaches the draft. A paste of
            // 16 characters such as "ABCDEFGHIJKLMNOP" is stored as "ABCDEFGHIJKLMNO", so the
            // field cannot grow past 15.
            TeamConfigurationEditFields(
                name = draft.name,
                onNameChange = { value ->
                    onDraftChanged(
                        clubId,
                        side,
                        value.take(15),
                        draft.colorHex,
                        draft.effectiveFrom,
                    )
                },
                colorHex = draft.colorHex,
                onColorHexChange = { value ->
                    onDraftChanged(
                        clubId,
                        side,
                        draft.name,
                        value,
                        draft.effectiveFrom,
                    )
                },
                effectiveFrom = draft.effectiveFrom,
                onEffectiveFromChange = { date ->
                    onDraftChanged(
                        clubId,
                        side,
                        draft.name,
                        draft.colorHex,
                        date.toString(),
                    )
                },
            )
            // An error takes priority over the saved message. When there is neither, nothing is
            // shown between the fields and the button.
            if (error != null) {
                Text(
                    text = translatedString(error),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else if (saved) {
                Text(
                    text = translatedString(TranslationKey.ClubsTeamSaved),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The button is disabled while this side is saving, so no second save can start from
            // this card until savingTeamSideName no longer names the side.
            Button(
                onClick = {
                    // Saving is skipped while the effective date does not parse.
                    draft.effectiveFrom.toLocalDateOrNull()?.let {
                        // Name and color go to onSave exactly as the draft holds them; this card
                        // does not check their length or hex form.
                        onSave(
                            side,
                            draft.name,
                            draft.colorHex,
                            it,
                        )
                    }
                },
                enabled = !isSaving,
            ) {
                // While saving, an 18 dp spinner replaces the button label.
                if (isSaving) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp))
                } else {
                    Text(translatedString(TranslationKey.ClubsTeamSave))
                }
            }
        }
    }
}

/**
 * Groups the three editors for one side inside a bordered surface. Each editor reports changes
 * through its callback. The only local state is in the color picker (whether its panel is open)
 * and the date field (whether its dialog is shown).
 */
@Composable
private fun TeamConfigurationEditFields(
    name: String,
    onNameChange: (String) -> Unit,
    colorHex: String,
    onColorHexChange: (String) -> Unit,
    effectiveFrom: String,
    onEffectiveFromChange: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        border = CardDefaults.outlinedCardBorder(enabled = false),
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = translatedString(TranslationKey.ClubsTeamEdit),
                style = MaterialTheme.typography.labelLarge,
            )
            // Shows whatever the draft holds; the 15-character limit is applied by the caller's
            // onNameChange.
            OutlinedTextField(
                value = name,
                onValueChange = onNameChange,
                label = { Text(translatedString(TranslationKey.ClubsTeamName)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            TeamColorPicker(
                value = colorHex,
                onValueChange = onColorHexChange,
            )
            // The date changes only through the calendar dialog.
            TeamDateField(
                value = effectiveFrom,
                onValueChange = onEffectiveFromChange,
            )
        }
    }
}

/**
 * Parses ISO calendar text and returns null instead of throwing when the text is not a valid date,
 * including empty or partly typed text. Callers treat null as "no usable date".
 */
private fun String.toLocalDateOrNull(): LocalDate? =
    try {
        LocalDate.parse(this)
    } catch (_: IllegalArgumentException) {
        null
    }

// Card that displays the current team configuration:
// its color swatch, its name and the date it takes effect.
@Composable
private fun TeamCurrentConfiguration(
    configuration: ClubTeamConfiguration?,
    modifier: Modifier = Modifier,
) {
    // Collecting the language as state redraws this card when the language changes, so the
    // effective date is formatted again in the new language.
    val currentLanguage by LocalTranslationManager.current.currentLanguage.collectAsState()
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.md),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The swatch uses the saved color and falls back to the theme's outline color when the
            // side has no configuration.
            Box(
                modifier =
                    Modifier
                        .size(36.dp)
                        .background(
                            color =
                                configuration
                                    ?.colorHex
                                    ?.toColor()
                                    ?: MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(8.dp),
                        ),
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            ) {
                // The saved name is shown, or a translated placeholder when the side has no
                // configuration.
                Text(
                    text =
                        configuration?.name
                            ?: translatedString(TranslationKey.ClubsTeamNoConfiguration),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // The second line appears only for a saved configuration. It joins the hex code
                // (with a "#" added) and the localized effective date.
                if (configuration != null) {
                    Text(
                        text =
                            "#${configuration.colorHex} · ${configuration.effectiveFrom.toLocalizedShortDateText(currentLanguage)}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

// Used when the typed hex value cannot be parsed.
private val DefaultTeamColor = RgbColor(255, 255, 255)

/**
 * Hex text field with a swatch, plus a slider panel that opens and closes. The typed value is
 * parsed on every composition, and text that does not parse as a color falls back to
 * DefaultTeamColor for both the swatch and the sliders.
 */
@Composable
private fun TeamColorPicker(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = PririVikTheme.tokens
    val color = value.toRgbColor() ?: DefaultTeamColor
    // rememberSaveable keeps the panel open or closed across recreation of the screen, not only
    // across recompositions.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Derived again from the hex text on every recomposition, so the sliders follow typed input as
    // well as their own output.
    val hsv = color.toHsvColor()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Typing opens the panel and sends the text through normalizedHexInput. For example,
        // "#a1b2c3d" is sent as "A1B2C3": the "#" is dropped, letters are uppercased and only six
        // digits are kept. Clicking the field also opens the panel, and clicking the swatch
        // toggles it.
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
        // The panel reports slider output straight to onValueChange, without normalizedHexInput,
        // so its values are whatever toHex produces.
        if (expanded) {
            Surface(
                shape = RoundedCornerShape(8.dp),
                tonalElevation = 6.dp,
                shadowElevation = 6.dp,
                color = MaterialTheme.colorScheme.surface,
                border = CardDefaults.outlinedCardBorder(),
            ) {
                TeamColorPickerPanel(
                    hsv = hsv,
                    onColorSelected = onValueChange,
                )
            }
        }
    }
}

/**
 * Three sliders edit value, saturation and hue. Each move rebuilds the hex from the three local
 * values, with only the moved one replaced, and reports it through onColorSelected.
 */
@Composable
internal fun TeamColorPickerPanel(
    hsv: HsvColor,
    onColorSelected: (String) -> Unit,
) {
    val tokens = PririVikTheme.tokens
    // These states keep the slider positions. They are reset from hsv only when hsv describes a
    // different color, so hue and saturation survive a hex round trip through gray or black.
    var hue by remember { androidx.compose.runtime.mutableStateOf(hsv.hue) }
    var saturation by remember { androidx.compose.runtime.mutableStateOf(hsv.saturation) }
    var brightness by remember { androidx.compose.runtime.mutableStateOf(hsv.value) }
    // The check compares colors by hex, not by components. Local values (200, 0.8, 0) and an
    // incoming (0, 0, 0) both have value 0, so they describe the same color in HSV. The sliders
    // then keep hue 200 and saturation 0.8 instead of jumping to 0.
    if (HsvColor(hue, saturation, brightness).toRgbColor().toHex() != hsv.toRgbColor().toHex()) {
        hue = hsv.hue
        saturation = hsv.saturation
        brightness = hsv.value
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
            Text(text = "Valor", style = MaterialTheme.typography.labelSmall)
            // Uses the slider's default range of 0 to 1. The active track blends from
            // surfaceVariant to onSurface by the current brightness, so the track itself shows how
            // bright the color is.
            Slider(
                value = brightness,
                onValueChange = {
                    brightness = it
                    onColorSelected(
                        HsvColor(hue, saturation, it).toRgbColor().toHex(),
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
            // Also uses the 0 to 1 range. Its track always uses the primary color, whatever the
            // saturation.
            Slider(
                value = saturation,
                onValueChange = {
                    saturation = it
                    onColorSelected(
                        HsvColor(hue, it, brightness).toRgbColor().toHex(),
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
            // Hue runs from 0 to 360 degrees. The active track shows the current hue at full
            // saturation and value, so it stays vivid even when the chosen color is gray.
            Slider(
                value = hue,
                onValueChange = {
                    hue = it
                    onColorSelected(
                        HsvColor(it, saturation, brightness).toRgbColor().toHex(),
                    )
                },
                valueRange = 0f..360f,
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = MaterialTheme.colorScheme.onSurface,
                    activeTrackColor = HsvColor(hue, 1f, 1f).toRgbColor().toColor(),
                    inactiveTrackColor = Color.White,
                ),
            )
        }
    }
}

// Lays out the saturation/value area and the hue bar of the team color picker side by side.
// Every picked color is reported to onValueChange as a hex string.
@Composable
private fun ColorPickerRow(hsv: HsvColor, onValueChange: (String) -> Unit) {
  // The area reports a full HsvColor with the current hue. The bar reports only a hue, which is
  // combined with the current hsv through withVisibleHue. Both are turned into hex before reaching
  // onValueChange.
  Row(
    modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    SaturationValueArea(
      hsv = hsv,
      onColorSelected = { onValueChange(it.toRgbColor().toHex()) },
    )
    HueBar(
      hue = hsv.hue,
      onHueSelected = { onValueChange(hsv.withVisibleHue(it).toRgbColor().toHex()) },
    )
  }
}

// Saturation/value picker: saturation runs along the x axis, value decreases along the y axis.
@Composable
private fun SaturationValueArea(
    hsv: HsvColor,
    onColorSelected: (HsvColor) -> Unit,
    modifier: Modifier = Modifier
) {
    // Maps a pointer position in pixels to saturation from left to right and value from bottom to
    // top, clamped to 0 to 1 and keeping the hue. On a 200 by 100 area, a press at (50, 25) gives
    // saturation 0.25 and value 0.75. Drags outside the area stick to the edges.
    fun updateColor(position: Offset, size: IntSize) {
        val saturation = (position.x / size.width).coerceIn(0f, 1f)
        val value = (1f - position.y / size.height).coerceIn(0f, 1f)
        onColorSelected(hsv.copy(saturation = saturation, value = value))
    }
    Canvas(
        modifier = modifier
            .size(width = 190.dp, height = 120.dp)
            .border(1.dp, MaterialTheme.colorScheme.outline)
            .pointerInput(hsv.hue) {
                detectTapGestures(
                    onPress = { updateColor(it, this@pointerInput.size) }
                )
            }
            .pointerInput(hsv.hue) {
                detectDragGestures(
                    onDragStart = { updateColor(it, this.size) }
                ) { change, _ ->
                    updateColor(change.position, this.size)
                }
            }
    ) {
        // Layer order matters. First comes the pure hue, then a white fade from left to right that
        // lowers saturation, then a black fade from top to bottom drawn last, so it darkens the
        // white as well and the bottom edge is value 0.
        drawRect(hsv.copy(saturation = 1f, value = 1f).toRgbColor().toColor())
        drawRect(Brush.horizontalGradient(listOf(Color.White, Color.Transparent)))
        drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
        // The inverse of updateColor's mapping puts the marker where a press would have produced
        // the current saturation and value.
        val x = hsv.saturation.coerceIn(0f, 1f) * size.width
        val y = (1f - hsv.value.coerceIn(0f, 1f)) * size.height
        // A white ring around a black dot keeps the marker visible on both light and dark parts of
        // the area.
        drawCircle(Color.White, radius = 6.dp.toPx(), center = Offset(x, y))
        drawCircle(Color.Black, radius = 4.dp.toPx(), center = Offset(x, y))
    }
}

/**
 * Stops every 60 degrees. Both ends, 0 and 360, are included, so the gradient starts and ends on
 * the same hue.
 */
private val HueStops = listOf(0f, 60f, 120f, 180f, 240f, 300f, 360f)

// Vertical rainbow strip that lets the user pick a hue by pressing or dragging.
@Composable
private fun HueBar(
    hue: Float,
    onHueSelected: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Maps the vertical pointer position to a hue in [0, 360].
    fun PointerInputScope.updateHue(position: Offset) {
        // The top of the bar is hue 0 and the bottom is 360. On a bar 120 px tall, a press at y =
        // 30 gives a fraction of 0.25, so the hue is 90.
        val fraction = (position.y / size.height).coerceIn(0f, 1f)
        onHueSelected(fraction * 360f)
    }

    // The draw lambda is rebuilt only when the hue changes. The gradient stops are still
    // recomputed inside each draw pass.
    val drawHue = remember(hue) {
        fun DrawScope.() {
            val stops = HueStops.map { HsvColor(it, 1f, 1f).toRgbColor().toColor() }
            drawRect(brush = Brush.verticalGradient(stops))
            val markerY = (hue / 360f).coerceIn(0f, 1f) * size.height
            drawRect(
                color = Color.White,
                topLeft = Offset(0f, markerY - 2.dp.toPx()),
                size = Size(size.width, 4.dp.toPx())
            )
            drawRect(
                color = Color.Black,
                topLeft = Offset(0f, markerY - 1.dp.toPx()),
                size = Size(size.width, 2.dp.toPx())
            )
        }
    }

    Canvas(
        modifier = modifier
            .size(width = 20.dp, height = 120.dp)
            .border(1.dp, MaterialTheme.colorScheme.outline)
            .pointerInput(Unit) { detectTapGestures(onPress = { updateHue(it) }) }
            .pointerInput(Unit) { detectDragGestures(onDragStart = { updateHue(it) }, onDrag = { change, _ -> updateHue(change.position) }) },
        onDraw = drawHue
    )
}

/**
 * Button showing the effective date, plus a Material date dialog that is the only way to change
 * the date.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TeamDateField(
    value: String,
    onValueChange: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    val translationManager = LocalTranslationManager.current
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    var showDatePicker by remember { mutableStateOf(false) }
    // Null when the draft text is not a valid date. The button then shows the raw text instead of
    // a localized date.
    val selectedDate = value.toLocalDateOrNull()
    val selectedDateText = selectedDate?.toLocalizedShortDateText(
        language = currentLanguage,
    )
    if (showDatePicker) {
        // Created inside the if, so the picker state starts again each time the dialog opens, from
        // the draft's current date or with nothing selected.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = selectedDate?.toUtcStartOfDayMillis(),
        )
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
                TextButton(
                    onClick = { showDatePicker = false },
                ) {
                    Text(translatedString(TranslationKey.SportEventCancelDate))
                }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // Shows the localized date when it parses, otherwise the stored text as it is.
    OutlinedButton(
        onClick = { showDatePicker = true },
        modifier = modifier.fillMaxWidth(),
    ) {
        Text(
            "${translatedString(TranslationKey.ClubsTeamEffectiveFrom)}: ${selectedDateText ?: value}",
        )
    }
}

// Falls back to the saved configuration (or defaults) when no draft exists for the club and side.
private fun Map<String, TeamConfigurationDraftUiState>.teamDraft(
    club: Club,
    side: ClubTeamSide,
    configuration: ClubTeamConfiguration?,
): TeamConfigurationDraftUiState {
    // Drafts are looked up by teamConfigurationDraftKey. The fallback uppercases the saved color
    // and sets the effective date to currentClubDate for the club's timeZoneId, written as ISO
    // text so toLocalDateOrNull can read it back.
    return this[teamConfigurationDraftKey(club.id, side)]
        ?: TeamConfigurationDraftUiState(
            name = configuration?.name.orEmpty(),
            colorHex = configuration?.colorHex?.uppercase() ?: "FFFFFF",
            effectiveFrom = currentClubDate(club.timeZoneId).toString(),
        )
}

/**
 * Joins the club id and the side's enum name; club 7's away side gives "7:Away". teamDraft looks
 * drafts up by this key.
 */
private fun teamConfigurationDraftKey(
    clubId: Int,
    side: ClubTeamSide,
): String = "$clubId:${side.name}"

@Composable
private fun teamConfigurationError(state: ClubsUiState): TranslationKey? {
    // Only the two team-related errors map to a message here. Any other error in the shared state,
    // or none, gives null, and the cards show no error.
    return when (state.error) {
        ClubsError.TeamSaveFailed -> TranslationKey.ClubsTeamSaveError
        ClubsError.InvalidTeamConfiguration -> TranslationKey.ClubsTeamInvalidConfiguration
        else -> null
    }
}

/**
 * Uppercasing happens before the filter, so lowercase hex digits are kept. Every other character
 * is dropped, and at most six digits remain: "#12 34" becomes "1234".
 */
private fun String.normalizedHexInput(): String =
    uppercase()
        .filter { it in '0'..'9' || it in 'A'..'F' }
        .take(6)

/**
 * Converts RGB to hue in degrees and saturation and value from 0 to 1, with each channel clamped
 * to 0 to 255 first. For (0, 128, 255), blue is the maximum, so the hue is 60 × ((0 − 0.502) / 1 +
 * 4) ≈ 209.9, saturation is 1 and value is 1.
 */
private fun RgbColor.toHsvColor(): HsvColor {
    val redNormalized = red.coerceIn(0, 255) / 255f
    val greenNormalized = green.coerceIn(0, 255) / 255f
    val blueNormalized = blue.coerceIn(0, 255) / 255f
    val maxValue = max(redNormalized, max(greenNormalized, blueNormalized))
    val minValue = min(redNormalized, min(greenNormalized, blueNormalized))
    val delta = maxValue - minValue
    val hueDegrees = when {
        delta == 0f -> 0f
        // Kotlin's % keeps the sign of the dividend, so this branch can give a negative hue. For
        // (255, 0, 128) it gives about −30.1, which the next step turns into 329.9.
        maxValue == redNormalized -> 60f * (((greenNormalized - blueNormalized) / delta) % 6f)
        maxValue == greenNormalized -> 60f * (((blueNormalized - redNormalized) / delta) + 2f)
        else -> 60f * (((redNormalized - greenNormalized) / delta) + 4f)
    }.let { if (it < 0f) it + 360f else it }
    // Black has a maximum of 0; it gets saturation 0 here instead of a division by zero. Grays
    // also come out with hue 0, because their delta is 0.
    val saturation = if (maxValue == 0f) 0f else delta / maxValue
    return HsvColor(
        hue = hueDegrees.coerceIn(0f, 360f),
        saturation = saturation.coerceIn(0f, 1f),
        value = maxValue.coerceIn(0f, 1f),
    )
}

/**
 * The Material date picker works in UTC milliseconds. Using UTC midnight puts the picker's initial
 * selection on the draft's own day, whatever the device's time zone.
 */
private fun LocalDate.toUtcStartOfDayMillis(): Long =
    atStartOfDayIn(TimeZone.of("UTC")).toEpochMilliseconds()

/**
 * Reads the selected milliseconds back in UTC, which undoes toUtcStartOfDayMillis. A device time
 * zone behind UTC would otherwise move the chosen day to the day before.
 */
private fun Long.toUtcLocalDate(): LocalDate =
    Instant
        .fromEpochMilliseconds(this)
        .toLocalDateTime(TimeZone.of("UTC"))
        .date
