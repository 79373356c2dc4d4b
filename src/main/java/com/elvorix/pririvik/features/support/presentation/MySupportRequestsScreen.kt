/*
 * Shows the requests in state.myRequests from SupportViewModel as a filterable list, and replaces
 * that list with one request's detail view when a row is tapped. The route collects uiState and
 * keeps the selected id and two filters in saveable state. It loads once on entry and again from
 * the refresh button. Filtering runs locally over the loaded list. SupportActivityTimeline renders
 * a request's activities as dated entries with status changes and team replies.
 */
package com.elvorix.pririvik.features.support.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.support.domain.SupportActivity
import com.elvorix.pririvik.features.support.domain.SupportRequest
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportType
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun MySupportRequestsRoute(
    contentPadding: PaddingValues,
    viewModel: SupportViewModel = koinViewModel(),
) {
    // Each uiState emission recomposes the screen, so the list and the detail both follow reloaded
    // data.
    val state by viewModel.uiState.collectAsState()
    // Only the id is saved, not the request, and rememberSaveable restores it after configuration
    // changes; null means the list is shown.
    var selectedId by rememberSaveable { mutableStateOf<Int?>(null) }
    // A null filter means no filtering on that field; both filters survive recreation like the
    // selection.
    var typeFilter by rememberSaveable { mutableStateOf<SupportType?>(null) }
    var statusFilter by rememberSaveable { mutableStateOf<SupportStatus?>(null) }
    // If a reload no longer contains the selected id, this yields null and the list shows again,
    // though selectedId keeps its old value.
    val selected = state.myRequests.firstOrNull { it.id == selectedId }

    // The Unit key runs the load once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.loadMyRequests() }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, top = contentPadding.calculateTopPadding() + 16.dp, end = 16.dp, bottom = contentPadding.calculateBottomPadding() + 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The detail takes the place of all list items, including the header and filters, and its
        // back action just clears selectedId.
        if (selected != null) item { MySupportRequestDetail(selected) { selectedId = null } } else {
            // The refresh button is disabled while isLoadingMine is true, so it cannot start
            // another load during one.
            item { Row(verticalAlignment = Alignment.CenterVertically) { Text(translatedString(TranslationKey.SupportMyRequests), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f)); IconButton(onClick = viewModel::loadMyRequests, enabled = !state.isLoadingMine) { Icon(Icons.Default.Refresh, contentDescription = null) } } }
            // Tapping a selected type chip does not unselect it; only the "All" chip, selected
            // exactly when typeFilter is null, clears the filter.
            item { Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) { FilterChip(typeFilter == null, { typeFilter = null }, { Text(translatedString(TranslationKey.SupportAll)) }); SupportType.entries.forEach { FilterChip(typeFilter == it, { typeFilter = it }, { Text(supportTypeLabel(it)) }) } } }
            item { Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) { FilterChip(statusFilter == null, { statusFilter = null }, { Text(translatedString(TranslationKey.SupportAll)) }); SupportStatus.entries.forEach { FilterChip(statusFilter == it, { statusFilter = it }, { Text(supportStatusLabel(it)) }) } } }
            // Loading and error items do not exclude each other and sit above any requests already
            // held.
            if (state.isLoadingMine) item { LoadingCenter() }
            if (state.myLoadError) item { ErrorView(translatedString(TranslationKey.SupportLoadError)) }
            // The filters combine with AND. For example, a set type and a null status keep
            // requests of that type in every status.
            val filtered = state.myRequests.filter { (typeFilter == null || it.type == typeFilter) && (statusFilter == null || it.status == statusFilter) }
            // The empty message is shown only when nothing is loading and there is no error, so it
            // never appears beside those items.
            if (!state.isLoadingMine && !state.myLoadError && filtered.isEmpty()) item { Text(translatedString(TranslationKey.SupportNoRequests)) }
            // Ids serve as item keys and must be unique within filtered, because LazyColumn
            // rejects duplicate keys.
            items(filtered, key = { it.id }) { SupportRequestItem(it, onClick = { selectedId = it.id }) }
        }
    }
}

@Composable
private fun MySupportRequestDetail(request: SupportRequest, onBack: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) }; Text(request.subject, style = MaterialTheme.typography.titleMedium) }
        Text("${supportTypeLabel(request.type)} · ${supportStatusLabel(request.status)} · ${request.createdAt.toSupportLocalTime()}")
        Text(request.description, style = MaterialTheme.typography.bodyMedium)
        SupportActivityTimeline(request.activities)
    }
}

@Composable
fun SupportActivityTimeline(activities: List<SupportActivity>) {
    // With no activities, nothing is drawn, not even the divider or title.
    if (activities.isEmpty()) return
    HorizontalDivider()
    Text(translatedString(TranslationKey.SupportActivityTitle), style = MaterialTheme.typography.titleSmall)
    // Entries appear in the order given; no sorting happens here.
    activities.forEach { activity ->
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(activity.createdAt.toSupportLocalTime(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A status line appears only when newStatus is set. A missing previousStatus drops out
            // of the join, so it reads "B" alone instead of "A → B".
            activity.newStatus?.let { status ->
                Text(listOfNotNull(activity.previousStatus?.let { supportStatusLabel(it) }, supportStatusLabel(status)).joinToString(" → "), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
            }
            // The reply label and text appear only for activities that carry a publicMessage.
            activity.publicMessage?.let { message ->
                Text(translatedString(TranslationKey.SupportTeamReply), style = MaterialTheme.typography.labelMedium)
                Text(message, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
