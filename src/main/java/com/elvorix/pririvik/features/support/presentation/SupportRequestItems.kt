/*
 * Renders support requests as clickable cards for two lists. The admin list highlights the card
 * whose id equals selectedId and reports the tapped id back. The user's own list takes a plain
 * click callback. Both cards stack a title, a type-and-status line and a time line in a column
 * with 12dp padding and 4dp gaps, and share the label helpers supportTypeLabel, supportStatusLabel
 * and toSupportLocalTime. Two small helpers cover the loading state (a centred spinner) and the
 * failure state (an error-coloured message).
 */
package com.elvorix.pririvik.features.support.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.support.domain.SupportRequest

/**
 * One request in the admin list; the selected one is drawn in the secondary container colour.
 */
@Composable
fun adminSupportRequestItem(
    request: SupportRequest,
    selectedId: Int?,
    onSelect: (Int) -> Unit,
) {
    // The card keeps no selection state of its own: it only reports request.id, so the caller must
    // pass that id back as selectedId for the highlight to move.
    Card(
        onClick = { onSelect(request.id) },
        modifier = Modifier.fillMaxWidth(),
        colors = if (request.id == selectedId) {
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
        } else {
            CardDefaults.cardColors()
        },
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The admin title carries the id, as in "#42 · Subject", so two requests with the same
            // subject can still be told apart.
            Text("#${request.id} · ${request.subject}", style = MaterialTheme.typography.titleSmall)
            Text(
                "${supportTypeLabel(request.type)} · ${supportStatusLabel(request.status)}",
                style = MaterialTheme.typography.labelMedium,
            )
            // Unlike the user's own card, this line puts the author name before the time, because
            // the admin list mixes requests from many authors.
            Text(
                "${request.authorName} · ${request.createdAt.toSupportLocalTime()}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * One of the user's own requests: subject, type, status and when it was sent.
 */
@Composable
fun SupportRequestItem(
    request: SupportRequest,
    onClick: () -> Unit,
) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The user's card shows the bare subject without the id, since the list holds only
            // that user's requests.
            Text(request.subject, style = MaterialTheme.typography.titleSmall)
            Text(
                "${supportTypeLabel(request.type)} · ${supportStatusLabel(request.status)}",
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                request.createdAt.toSupportLocalTime(),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
fun LoadingCenter() {
    // The box spans the full width and centres the spinner horizontally within 16dp of padding, so
    // it sits in the middle of a list or column rather than at its start.
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorView(message: String) {
    // A bare Text with no padding or alignment; the caller decides where the message sits.
    Text(message, color = MaterialTheme.colorScheme.error)
}
