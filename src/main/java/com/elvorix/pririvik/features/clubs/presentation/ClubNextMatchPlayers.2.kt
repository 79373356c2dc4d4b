package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.SelectableText
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch

// Lays out the summary of a club's next match: its round, details, time zone and notes,
// plus edit and delete buttons for users who can manage it.
@Composable
internal fun clubNextMatchSummaryContent(
    canManageNextMatch: Boolean,
    nextMatch: ClubNextMatch,
    details: List<String>,
    notes: String?,
    isSaving: Boolean,
    onRoundEditSelected: (ClubNextMatch) -> Unit,
    onRoundDeleted: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.md),
        contentAlignment = Alignment.TopStart
    ) {
        // The 72dp end padding keeps text clear of the action buttons, which overlap this column's
        // top-right corner: two 32dp buttons plus 2dp spacing take 66dp, leaving a 6dp gap. It
        // drops to zero when no buttons are shown.
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(end = if (canManageNextMatch) 72.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = translatedString(
                    key = TranslationKey.AgendaRoundFormat,
                    mapOf("round" to nextMatch.round.toString())
                ),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // Details are joined on one line, e.g. ["Field 2", "7v7"] becomes "Field 2 · 7v7", cut
            // to two lines.
            if (details.isNotEmpty()) {
                Text(
                    text = details.joinToString(" · "),
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The time zone only matters once both a date and a time are set. It is omitted when
            // visibleTimeZoneId yields null.
            if (nextMatch.date != null && nextMatch.time != null) {
                visibleTimeZoneId(nextMatch.timeZoneId)?.let { timeZone ->
                    Text(text = timeZone, style = MaterialTheme.typography.bodySmall)
                }
            }
            // Null or blank notes show nothing. Longer notes stop at three lines.
            if (!notes.isNullOrBlank()) {
                SelectableText(
                    text = notes,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Aligned TopEnd inside the Box, so the row is drawn over the column's reserved end
        // padding.
        if (canManageNextMatch) {
            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both buttons are disabled while isSaving is true, so an edit or delete cannot
                // start during a pending save.
                IconButton(
                    onClick = { onRoundEditSelected(nextMatch) },
                    modifier = Modifier.size(32.dp),
                    enabled = !isSaving
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = translatedString(TranslationKey.AgendaEditSportEvent)
                    )
                }
                IconButton(
                    onClick = onRoundDeleted,
                    modifier = Modifier.size(32.dp),
                    enabled = !isSaving
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = translatedString(TranslationKey.AgendaDeleteSportEvent)
                    )
                }
            }
        }
    }
}
