package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import kotlinx.datetime.TimeZone
import org.jetbrains.compose.resources.stringResource
import pririvik.composeapp.generated.resources.*

private const val ClubNextMatchCompactPositionWeight = 0.9f
private const val ClubNextMatchCompactTeamWeight = 1.1f
private const val ClubNextMatchPlayerColumnWeight = 0.95f
private const val ClubNextMatchPositionColumnWeight = 1.35f

/**
 * Column-count thresholds run from widest to narrowest, and each is 196.dp below the previous one
 * (768, 572, 376).
 */
private val ClubNextMatchFourColumnsMinWidth = 768.dp
private val ClubNextMatchThreeColumnsMinWidth = 572.dp
private val ClubNextMatchTwoColumnsMinWidth = 376.dp
private val ClubNextMatchFullLineWithConfirmationCompactMinWidth = 560.dp
private val ClubNextMatchFullLineCompactMinWidth = 420.dp
private val ClubNextMatchOpenLineWithConfirmationCompactMinWidth = 460.dp
private val ClubNextMatchOpenLineWithDateCompactMinWidth = 360.dp
private val ClubNextMatchOpenLineCompactMinWidth = 320.dp
private val ClubNextMatchTeamLineWithConfirmationCompactMinWidth = 420.dp
private val ClubNextMatchTeamLineCompactMinWidth = 300.dp
private val ClubNextMatchNameLineCompactMinWidth = 240.dp
private val ClubNextMatchExternalUserSearchWidth = 168.dp
private val ClubNextMatchCategoryColumnWidth = 32.dp
private val ClubNextMatchParticipantActionSize = 24.dp
private val ClubNextMatchProfileIconSize = 20.dp
/**
 * This is internal, unlike its private neighbours, so other files in this module can use the same
 * delete icon size.
 */
internal val ClubNextMatchDeleteIconSize = 18.dp
private val ClubNextMatchInjuryIconSize = 20.dp
private val ClubNextMatchStatusActionsColumnWidth = 52.dp
private val ClubNextMatchCompactActionHeight = 44.dp
private val ClubNextMatchCompactActionPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
private val ClubNextMatchConfirmationDateColumnWidth = 122.dp
private val ClubNextMatchConfirmationDateOnlyColumnWidth = 78.dp
private val ClubNextMatchTeamColumnWidth = 140.dp
private val ClubNextMatchCompactTeamColumnMaxWidth = 72.dp
private val ClubNextMatchCompactPositionMaxWidth = 112.dp
private val ClubNextMatchCompactTeamMaxWidth = 150.dp
private val ClubNextMatchPositionColumnMaxWidth = 160.dp
private val ClubNextMatchCompactPositionColumnWidth = 52.dp
private val ClubNextMatchCompactSingleLineMinWidth = 300.dp
private val ClubNextMatchCompactSelectorHeight = 30.dp

/**
 * The default zone is read on each call, so a changed system zone applies to the next render. Pass
 * an explicit zone to get output that doesn't depend on the device.
 */
fun nextMatchConfirmationDateText(
    confirmationDate: String,
    dateOnly: Boolean,
    language: AppLanguage,
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): String = if (dateOnly) {
    // Date-only values go through the UTC short-date formatter, while full timestamps use the
    // date-time formatter. Both receive the same timeZone argument.
    confirmationDate.toLocalizedUtcShortDateText(language = language, timeZone = timeZone)
} else {
    confirmationDate.toLocalizedShortDateTimeText(language = language, timeZone = timeZone)
}

@Composable
fun ClubNextMatchSummary(
    nextMatch: ClubNextMatch,
    canManageNextMatch: Boolean,
    isSaving: Boolean,
    onRoundEditSelected: (ClubNextMatch) -> Unit,
    onRoundDeleted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val translationManager = LocalTranslationManager.current
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    // listOfNotNull drops a missing date, time or location, so separators only sit between values
    // that exist. If all three are null, the details row renders empty.
    val details = listOfNotNull(
        nextMatch.date?.toLocalizedShortDateText(currentLanguage),
        nextMatch.time,
        nextMatch.location,
    )
    val notes = nextMatch.notes
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f gives the title, details and notes all width left over after the action
            // buttons. Long text therefore shrinks this side rather than pushing the icons off the
            // card.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) {
                Icon(
                    Icons.Filled.CalendarToday,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = stringResource(Res.string.club_next_match_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A separator goes before every item but the first. For example, date,
                        // time and location give "date | time | location", and a single value
                        // shows with no bar.
                        details.forEachIndexed { index, item ->
                            if (index > 0) {
                                Text(text = "|", style = MaterialTheme.typography.bodyMedium)
                            }
                            Text(text = item, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Null notes add no line. Long notes are cut to two lines with an ellipsis.
                    notes?.let {
                        Text(
                            text = it,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            if (canManageNextMatch) {
                Row(verticalAlignment = Alignment.Top) {
                    // This state is remembered inside the canManageNextMatch branch. If management
                    // rights are lost, it is discarded, and the dialog starts closed when the
                    // branch returns.
                    var showDeleteConfirm by remember { mutableStateOf(false) }
                    // Edit and delete are both disabled while isSaving is true, matching the
                    // confirm button in the dialog.
                    IconButton(
                        onClick = { onRoundEditSelected(nextMatch) },
                        enabled = !isSaving,
                    ) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(Res.string.common_edit))
                    }
                    IconButton(
                        onClick = { showDeleteConfirm = true },
                        enabled = !isSaving,
                    ) {
                        DeleteActionIcon(size = 24.dp)
                    }
                    // The confirm button hides the dialog before calling onRoundDeleted, so the
                    // dialog can't stay open for a second confirm. It is disabled while isSaving
                    // is true, but cancel always stays enabled.
                    if (showDeleteConfirm) {
                        AlertDialog(
                            onDismissRequest = { showDeleteConfirm = false },
                            title = { Text(stringResource(Res.string.club_next_match_delete_title)) },
                            text = { Text(stringResource(Res.string.club_next_match_delete_body)) },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        showDeleteConfirm = false
                                        onRoundDeleted()
                                    },
                                    enabled = !isSaving,
                                ) { Text(stringResource(Res.string.common_delete)) }
                            },
                            dismissButton = {
                                TextButton(onClick = { showDeleteConfirm = false }) {
                                    Text(stringResource(Res.string.common_cancel))
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}
