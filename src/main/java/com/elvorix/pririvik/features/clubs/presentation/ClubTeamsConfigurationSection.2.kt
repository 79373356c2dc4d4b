/*
 * Lays out the edit fields for a club team's configuration: a name text field, a color picker and
 * an effective-from date field. The caller owns all three values and receives each edit through
 * the matching callback, so nothing here holds state of its own. The date comes in as text, but
 * changes to it are reported back as a LocalDate. The layout switches between a row and a column
 * depending on the available width.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import java.time.LocalDate

@Composable
private fun TeamConfigurationEditFieldsContent(
    teamName: String,
    onTeamNameChange: (String) -> Unit,
    colorHex: String,
    onColorHexChange: (String) -> Unit,
    effectiveFromDate: String,
    onEffectiveFromDateChange: (LocalDate) -> Unit,
) {
    // BoxWithConstraints exposes maxWidth, measured inside the md padding, and that value picks
    // the layout below. At exactly 720 dp, the row is used.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PririVikTheme.tokens.spacing.md),
    ) {
        // Wide screens show the three fields side by side; narrow ones stack them.
        if (maxWidth >= 720.dp) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                // Each weight(1f) gives its field an equal third of the row width left after the
                // two md gaps.
                TeamNameField(teamName, onTeamNameChange, Modifier.weight(1f))
                TeamColorPicker(colorHex, onColorHexChange, Modifier.weight(1f))
                TeamDateField(effectiveFromDate, onEffectiveFromDateChange, Modifier.weight(1f))
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
                horizontalAlignment = Alignment.Start,
            ) {
                // Passing a plain Modifier still yields full-width fields here, because
                // TeamNameField appends fillMaxWidth itself.
                TeamNameField(teamName, onTeamNameChange, Modifier)
                TeamColorPicker(colorHex, onColorHexChange, Modifier)
                TeamDateField(effectiveFromDate, onEffectiveFromDateChange, Modifier)
            }
        }
    }
}

@Composable
private fun TeamNameField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Since fillMaxWidth is chained after the caller's modifier, the field fills its weighted slot
    // in the row and the whole width in the column.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text("Nombre de equipo") },
        singleLine = true,
    )
}
