package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import kotlinx.datetime.LocalDate

/**
 * One side's card. It shows the stored configuration next to an editable draft. Draft fields stay
 * strings until save, so an unparsable date can sit in the draft without failing.
 */
@Composable
private fun TeamConfigurationCard(
    clubId: Int,
    side: ClubTeamSide,
    configuration: ClubTeamConfiguration,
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
            SectionTitle(
                icon = Icons.Filled.Groups,
                text = translatedString(side.titleKey()),
            )
            // This shows the configuration as given, not the draft, so unsaved edits never appear
            // here.
            TeamCurrentConfiguration(configuration = configuration)
            // Each callback re-sends all three draft fields. The two fields not being edited are
            // copied from the current draft, so one edit never blanks another.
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
            // An error takes precedence over the saved notice, so at most one message shows.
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
            // While isSaving is true the button is disabled, so taps cannot start a second save.
            Button(
                onClick = {
                    // Saving is skipped while the effective date does not parse.
                    draft.effectiveFrom.toLocalDateOrNull()?.let {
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
                if (isSaving) {
                    // The spinner replaces the label only while saving, sized at 18dp to sit
                    // inside the button.
                    CircularProgressIndicator(modifier = Modifier.size(18.dp))
                } else {
                    Text(translatedString(TranslationKey.ClubsTeamSave))
                }
            }
        }
    }
}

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
        // Keying on effectiveFrom resets the flag to false whenever the draft date changes, which
        // closes the dialog once a new date lands. Until then, an open dialog survives recreation.
        var showDatePicker by rememberSaveable(effectiveFrom) { mutableStateOf(false) }
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = translatedString(TranslationKey.ClubsTeamEdit),
                style = MaterialTheme.typography.labelLarge,
            )
            OutlinedTextField(
                value = name,
                onValueChange = onNameChange,
                label = { Text(translatedString(TranslationKey.ClubsTeamName)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            TeamConfigurationColorField(
                colorHex = colorHex,
                onColorHexChange = onColorHexChange,
            )
            // The field is read-only and ignores typed input. The only way to change the date is
            // through the calendar icon.
            OutlinedTextField(
                value = effectiveFrom,
                onValueChange = {},
                readOnly = true,
                trailingIcon = {
                    IconButton(onClick = { showDatePicker = true }) {
                        Icon(Icons.Filled.CalendarMonth, translatedString(TranslationKey.ClubsTeamEffectiveFrom))
                    }
                },
                label = { Text(translatedString(TranslationKey.ClubsTeamEffectiveFrom)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (showDatePicker) {
            // An unparsable draft date opens the picker with a null value.
            DatePickerDialog(
                value = effectiveFrom.toLocalDateOrNull(),
                onValueChange = onEffectiveFromChange,
                dismissLabel = TranslationKey.SportEventCancelDate,
                confirmLabel = TranslationKey.SportEventConfirmDate,
                onDismiss = { showDatePicker = false },
            )
        }
    }
}

@Composable
private fun TeamCurrentConfiguration(
    configuration: ClubTeamConfiguration,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        border = CardDefaults.outlinedCardBorder(enabled = false),
    ) {
        Row(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            TeamNameChip(
                name = configuration.name,
                colorHex = configuration.colorHex,
            )
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = translatedString(TranslationKey.ClubsTeamsCurrentTitle),
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = translatedString(TranslationKey.ClubsTeamEffectiveFromValue, mapOf("date" to configuration.effectiveFrom.toUiValue())),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * This parses the ISO form that LocalDate.toString() produces. Malformed or impossible dates give
 * null instead of throwing, and only IllegalArgumentException is caught.
 */
private fun String.toLocalDateOrNull(): LocalDate? =
    try {
        LocalDate.parse(this)
    } catch (_: IllegalArgumentException) {
        null
    }
