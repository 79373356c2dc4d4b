/*
 * Shows a modal dialog where the user types the final home and away scores as text, re-parses both
 * on every recomposition, and enables saving only when the caller allows it and both values parse.
 * Raw text lives in local state, parsing goes through parseEditableGoalCount, and a null result
 * marks input as unusable. The parsed pair reaches the caller through onSave. While isSaving is
 * true, the fields, the cancel button and outside dismissal are all disabled.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

// A second version of the score dialog; AgendaSportEventCard.kt builds the one the card uses. Out of the build.
@Composable
private fun StandaloneSportEventScoreDialog(
    initialHomeScore: Int?,
    initialAwayScore: Int?,
    canSubmit: Boolean,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (Int, Int) -> Unit
) {
    // Keying remember on the initial score resets the typed text whenever the caller passes a
    // different score; a null score starts as an empty field.
    var homeScoreText by remember(initialHomeScore) { mutableStateOf(initialHomeScore?.toString().orEmpty()) }
    var awayScoreText by remember(initialAwayScore) { mutableStateOf(initialAwayScore?.toString().orEmpty()) }
    val parsedHomeScore = parseEditableGoalCount(homeScoreText)
    val parsedAwayScore = parseEditableGoalCount(awayScoreText)
    // Home is checked first, so only one message shows at a time; an invalid home value hides an
    // invalid away value until home is corrected. Blank text never produces a message.
    val validationMessage = when {
        homeScoreText.isNotBlank() && parsedHomeScore == null -> "Marcador local inválido"
        awayScoreText.isNotBlank() && parsedAwayScore == null -> "Marcador visitante inválido"
        else -> null
    }
    // A blank field produces no message but still blocks saving if its parsed value is null, so
    // both fields must hold parseable text.
    val canSave = canSubmit &&
        validationMessage == null &&
        parsedHomeScore != null &&
        parsedAwayScore != null
    // Ignoring dismiss requests while saving keeps a back press or outside tap from closing the
    // dialog mid-save.
    AlertDialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        title = { Text("Marcador final") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The prompt stays fixed; a validation message, when present, appears below it and
                // above the inputs.
                Text(
                    text = "Confirma el marcador final del evento.",
                    style = MaterialTheme.typography.bodyMedium
                )
                validationMessage?.let { message ->
                    Text(
                        message,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field keeps at most three characters; pasting "1234" leaves "123".
                    // isError reads the shared message, so both fields turn red when either one is
                    // invalid.
                    OutlinedTextField(
                        value = homeScoreText,
                        onValueChange = { value -> homeScoreText = value.take(3) },
                        modifier = Modifier.weight(1f),
                        enabled = !isSaving,
                        label = { Text("Local") },
                        isError = validationMessage != null,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Next
                        )
                    )
                    // The dash is only a visual separator between the two weighted fields, which
                    // split the row width equally.
                    Text(
                        "-",
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // ImeAction.Done here pairs with Next on the home field, moving focus from
                    // home to away.
                    OutlinedTextField(
                        value = awayScoreText,
                        onValueChange = { value -> awayScoreText = value.take(3) },
                        modifier = Modifier.weight(1f),
                        enabled = !isSaving,
                        label = { Text("Visitante") },
                        isError = validationMessage != null,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        )
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    if (parsedHomeScore != null && parsedAwayScore != null) {
                        // The null check repeats part of canSave so the compiler can smart-cast
                        // both values to Int; the button is already disabled when either is null.
                        onSave(parsedHomeScore, parsedAwayScore)
                    }
                },
                enabled = canSave
            ) { Text("Guardar") }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSaving
            ) { Text("Cancelar") }
        }
    )
}
