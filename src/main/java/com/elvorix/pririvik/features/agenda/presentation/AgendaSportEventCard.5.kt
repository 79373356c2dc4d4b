package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

private val StandaloneRegistrationButtonSize = 40.dp

private val StandaloneRegistrationIconSize = 24.dp

@Composable
private fun CompactStandaloneRegistrationButton(
    icon: ImageVector,
    contentDescription: String,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background and clickable, so both the fill and the click ripple are
    // bounded to the circle.
    Box(
        modifier = modifier
            .size(StandaloneRegistrationButtonSize)
            .clip(CircleShape)
            .background(containerColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(StandaloneRegistrationIconSize),
            tint = contentColor,
        )
    }
}

@Composable
private fun StandaloneSportEventScoreDialog(
    homeScore: Int?,
    awayScore: Int?,
    isSaving: Boolean,
    saveError: Boolean,
    onDismiss: () -> Unit,
    onSave: (homeScore: Int?, awayScore: Int?) -> Unit,
) {
    // Keyed on the incoming score, so typed text is discarded when the caller passes a new value.
    // A null score starts as an empty field.
    val homeScoreText = remember(homeScore) { mutableStateOf(homeScore?.toString().orEmpty()) }
    val awayScoreText = remember(awayScore) { mutableStateOf(awayScore?.toString().orEmpty()) }
    val parsedHomeScore = homeScoreText.value.toIntOrNull()
    val parsedAwayScore = awayScoreText.value.toIntOrNull()
    // Saving needs both fields to parse as non-negative Ints. Empty, non-numeric or out-of-range
    // text parses to null, and "-3" parses but is rejected, so the confirm button stays disabled.
    val canSave = !isSaving &&
        parsedHomeScore != null &&
        parsedAwayScore != null &&
        parsedHomeScore >= 0 &&
        parsedAwayScore >= 0
    // Dismissal is ignored while a save is in progress.
    val onDismissRequest = remember(isSaving, onDismiss) {
        { if (!isSaving) onDismiss() }
    }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = { onSave(parsedHomeScore, parsedAwayScore) },
                enabled = canSave,
            ) {
                Text(text = "Guardar")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSaving,
            ) {
                Text(text = "Cancelar")
            }
        },
        title = { Text(text = "Puntuación") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The number keyboard is only a hint and other characters can still be typed, so
                // validity rests on the parse above.
                OutlinedTextField(
                    value = homeScoreText.value,
                    onValueChange = { homeScoreText.value = it },
                    label = { Text(text = "Local") },
                    enabled = !isSaving,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(
                    value = awayScoreText.value,
                    onValueChange = { awayScoreText.value = it },
                    label = { Text(text = "Visitante") },
                    enabled = !isSaving,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // A failed save keeps the dialog open with the entered values, so the user can
                // retry.
                if (saveError) {
                    Text(
                        text = "No se pudo guardar la puntuación",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
    )
}
