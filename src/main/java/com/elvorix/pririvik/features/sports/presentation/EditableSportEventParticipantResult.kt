/*
 * Shows one participant's result in a row with an optional edit button, and opens a dialog that
 * reuses the shared result editor to change that single result. The row owns the dialog's
 * visibility. The dialog keeps the editor's latest submission and passes only the value of a lone
 * individual result back through onSave. While isSaving is true, the edit button, Save, Cancel,
 * outside-tap dismissal and the back handler are all disabled.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantResult
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

@Composable
internal fun EditableSportEventParticipantResult(
    resultType: SportEventResultType,
    userId: Int,
    displayName: String,
    resultValue: Long?,
    canEdit: Boolean,
    isSaving: Boolean,
    onSave: (Long?) -> Unit,
) {
    // Editor visibility resets whenever the participant or result type changes.
    var showEditor by remember(userId, resultType) { mutableStateOf(false) }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
    ) {
        // A non-null value is formatted for its result type. A null value shows the translated
        // "none" label, which is also drawn in onSurfaceVariant rather than primary.
        val displayValue = resultValue?.let {
            displayIndividualParticipantResult(resultType, it)
        } ?: translatedString(TranslationKey.SportEventResultNone)
        Text(
            text = displayValue,
            style = MaterialTheme.typography.labelLarge,
            color = if (resultValue == null) {
                MaterialTheme.colorScheme.onSurfaceVariant
            } else {
                MaterialTheme.colorScheme.primary
            }
        )
        // The edit button appears only for result types that support individual results (Time,
        // Distance, Ranking). Other types stay read-only even when canEdit is true.
        if (canEdit && resultType.supportsIndividualParticipantResults()) {
            IconButton(
                onClick = { showEditor = true },
                enabled = !isSaving,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Edit,
                    contentDescription = translatedString(TranslationKey.ClubsRoundsEditResult),
                )
            }
        }
    }

    if (showEditor) {
        // The save callback hides the dialog before forwarding the value, so the dialog closes at
        // once instead of waiting for isSaving to clear.
        EditableSportEventParticipantResultDialog(
            resultType = resultType,
            userId = userId,
            displayName = displayName,
            resultValue = resultValue,
            isSaving = isSaving,
            onDismiss = { showEditor = false },
            onSave = {
                showEditor = false
                onSave(it)
            },
        )
    }
}

@Composable
private fun EditableSportEventParticipantResultDialog(
    resultType: SportEventResultType,
    userId: Int,
    displayName: String,
    resultValue: Long?,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (Long?) -> Unit,
) {
    // Submission resets to null whenever the type, user or incoming value changes. Save stays
    // disabled until the editor reports a result, and a new resultValue from the parent drops any
    // pending edit.
    var submission by remember(resultType, userId, resultValue) { mutableStateOf<SportEventResultSubmission?>(null) }
    // Only an Individual submission with exactly one result enables Save. Any other submission
    // kind, or zero or several results, gives null. The result's value may itself be null, and
    // that null is forwarded to onSave.
    val submittedResult = (submission as? SportEventResultSubmission.Individual)?.results?.singleOrNull()

    // Back presses are ignored while saving, matching the guarded onDismissRequest below.
    PlatformBackHandler(enabled = !isSaving, onBack = onDismiss)

    // The editor gets one participant option and one initial result, both built from the same
    // userId. Its home and away labels are left empty.
    AlertDialog(
        onDismissRequest = {
            if (!isSaving) {
                onDismiss()
            }
        },
        confirmButton = {
            TextButton(
                onClick = { submittedResult?.let { onSave(it.value) } },
                enabled = !isSaving && submittedResult != null,
            ) {
                Text(translatedString(TranslationKey.ClubsMembersEditSave))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSaving,
            ) {
                Text(translatedString(TranslationKey.ClubsMembersEditCancel))
            }
        },
        title = {
            Text(translatedString(TranslationKey.ClubsRoundsEditResult))
        },
        text = {
            SportEventResultEditor(
                resultType = resultType,
                participants = listOf(
                    SportEventResultParticipantOption(
                        userId = userId,
                        displayName = displayName,
                    )
                ),
                homeLabel = "",
                awayLabel = "",
                enabled = !isSaving,
                onResultChanged = { submission = it },
                initialResults = listOf(
                    SportEventParticipantResult(
                        userId = userId,
                        value = resultValue,
                    )
                ),
            )
        }
    )
}

/**
 * Returns true only for Time, Distance and Ranking. Every other result type falls through to
 * false.
 */
fun SportEventResultType.supportsIndividualParticipantResults(): Boolean = when (this) {
    SportEventResultType.Time,
    SportEventResultType.Distance,
    SportEventResultType.Ranking -> true

    else -> false
}

@Composable
private fun displayIndividualParticipantResult(
    resultType: SportEventResultType,
    value: Long,
): String = when (resultType) {
    // Time values go to formatNaturalDuration. Other types use formatIndividualSportResult, and a
    // null from it is shown as an empty string.
    SportEventResultType.Time -> formatNaturalDuration(value)
    else -> formatIndividualSportResult(resultType, value).orEmpty()
}
