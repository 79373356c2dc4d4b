package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import kotlinx.datetime.LocalDate
import kotlin.math.max
import kotlin.math.min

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
    // An unparseable value yields null here, and the button then shows the raw string instead of a
    // localized date.
    val selectedDate = value.toLocalDateOrNull()
    val selectedDateText = selectedDate?.toLocalizedShortDateText(
        currentLanguage = currentLanguage,
    )
    if (showDatePicker) {
        // The Material3 date picker works in UTC epoch millis, so the date is converted at UTC
        // start of day and read back the same way to avoid a one-day shift.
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
    return this[teamConfigurationDraftKey(club.id, side)]
        ?: TeamConfigurationDraftUiState(
            name = configuration?.name.orEmpty(),
            colorHex = configuration?.colorHex?.uppercase() ?: "FFFFFF",
            effectiveFrom = currentClubDate(club.timeZoneId).toString(),
        )
}

/**
 * One draft per club and side, so the two sides of a club never share edits.
 */
private fun teamConfigurationDraftKey(
    clubId: Int,
    side: ClubTeamSide,
): String = "$clubId:${side.name}"

@Composable
private fun teamConfigurationError(state: ClubsUiState): TranslationKey? {
    return when (state.error) {
        ClubsError.TeamSaveFailed -> TranslationKey.ClubsTeamSaveError
        ClubsError.InvalidTeamConfiguration -> TranslationKey.ClubsTeamInvalidConfiguration
        else -> null
    }
}

/**
 * Drops '#' and any non-hex characters, then caps the result at six digits. For example,
 * "#ff00zz11" becomes "FF0011".
 */
private fun String.normalizedHexInput(): String =
    uppercase()
        .filter { it in '0'..'9' || it in 'A'..'F' }
        .take(6)

private fun RgbColor.toHsvColor(): HsvColor {
    // Channels are clamped before normalizing so out-of-range components cannot push hue,
    // saturation or value outside their ranges.
    val redNormalized = red.coerceIn(0, 255) / 255f
    val greenNormalized = green.coerceIn(0, 255) / 255f
    val blueNormalized = blue.coerceIn(0, 255) / 255f
    val maxValue = max(redNormalized, max(greenNormalized, blueNormalized))
    val minValue = min(redNormalized, min(greenNormalized, blueNormalized))
    val delta = maxValue - minValue
    val hueDegrees = when {
        // Grays have no hue, and this branch also avoids dividing by a zero delta.
        delta == 0f -> 0f
        // Kotlin's % keeps the sign of the dividend, so this can be negative. For example, red
        // 255, green 0, blue 128 gives about -30 degrees, which becomes about 330 below.
        maxValue == redNormalized -> 60f * (((greenNormalized - blueNormalized) / delta) % 6f)
        maxValue == greenNormalized -> 60f * (((blueNormalized - redNormalized) / delta) + 2f)
        else -> 60f * (((redNormalized - greenNormalized) / delta) + 4f)
    }.let { if (it < 0f) it + 360f else it }
    // Black has a zero max, so saturation is fixed at 0 instead of dividing by zero.
    val saturation = if (maxValue == 0f) 0f else delta / maxValue
    return HsvColor(
        hueDegrees = hueDegrees.coerceIn(0f, 360f),
        saturation = saturation.coerceIn(0f, 1f),
        value = maxValue.coerceIn(0f, 1f),
    )
}
