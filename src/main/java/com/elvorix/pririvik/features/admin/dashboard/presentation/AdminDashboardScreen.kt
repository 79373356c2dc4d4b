/*
 * Renders the admin dashboard from the uiState of AdminDashboardViewModel. AdminDashboardRoute
 * collects that state and shows one of three things: a spinner while loading, an error with a
 * retry button, or the scrolling list of sections. Loading wins over an error, and an error wins
 * over the content. Every label goes through translatedString, and summary labels reach their keys
 * through the translationKey mapping at the end.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to the one Koin provides, so callers pass only the padding and the
 * modifier.
 */
@Composable
fun AdminDashboardRoute(
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: AdminDashboardViewModel = koinViewModel(),
) {
    // Each new state that uiState emits recomposes the box.
    val state by viewModel.uiState.collectAsState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
        contentAlignment = Alignment.Center,
    ) {
        // It is read into a local so the branch below can pass a non-null error.
        val error = state.error
        when {
            state.isLoading -> CircularProgressIndicator()
            error != null -> AdminDashboardErrorContent(error = error, onRetry = viewModel::retry)
            else -> AdminDashboardContent(state = state)
        }
    }
}

/**
 * The summary counts, the access trend, the three breakdowns and the latest accesses, one section
 * after another.
 */
@Composable
private fun AdminDashboardContent(state: AdminDashboardUiState) {
    // Each section is a title item followed by one item per row, so long lists are composed
    // lazily.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(PririVikTheme.tokens.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        item { AdminDashboardSectionTitle(TranslationKey.AdminDashboardTitle) }
        items(state.summary) { summaryItem ->
            AdminDashboardLine(translatedString(summaryItem.labelKey.translationKey()), summaryItem.value)
        }
        item { AdminDashboardSectionTitle(TranslationKey.AdminDashboardAccessTrend) }
        // An empty list gets one placeholder row, and the items call after it then adds nothing.
        if (state.accessSeries.isEmpty()) item { AdminDashboardNoData() }
        // The value shows accesses, then unique users: 12 accesses by 5 users reads "12 / 5".
        items(state.accessSeries) { point ->
            AdminDashboardLine(point.date, "${point.accesses} / ${point.uniqueUsers}")
        }
        // The three breakdowns share one layout and appear in this order: platforms, app versions,
        // languages.
        listOf(
            TranslationKey.AdminDashboardPlatforms to state.platforms,
            TranslationKey.AdminDashboardAppVersions to state.appVersions,
            TranslationKey.AdminDashboardLanguages to state.languages,
        ).forEach { (title, breakdown) ->
            item { AdminDashboardSectionTitle(title) }
            if (breakdown.isEmpty()) item { AdminDashboardNoData() }
            // A null label falls back to the no-data text, so the entry's count is still listed.
            items(breakdown) { entry ->
                AdminDashboardLine(entry.label ?: translatedString(TranslationKey.AdminDashboardNoData), entry.count.toString())
            }
        }
        item { AdminDashboardSectionTitle(TranslationKey.AdminDashboardRecentAccesses) }
        if (state.recentAccesses.isEmpty()) item { AdminDashboardNoData() }
        items(state.recentAccesses) { access ->
            Column {
                // The last-used time is shown as the value, exactly as it comes.
                AdminDashboardLine("${access.displayName} (@${access.username})", access.lastUsedAt)
                // Null parts are left out: with only the platform and the app version known, the
                // two are joined by a single " · ".
                Text(
                    text = listOfNotNull(access.platform, access.device, access.appVersion).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun AdminDashboardSectionTitle(key: TranslationKey) {
    Text(
        text = translatedString(key),
        modifier = Modifier.padding(top = PririVikTheme.tokens.spacing.md),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun AdminDashboardLine(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        // The weighted label takes the leftover width, which pushes the value to the right edge.
        Text(text = label, modifier = Modifier.weight(1f))
        Text(text = value, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun AdminDashboardNoData() {
    Text(
        text = translatedString(TranslationKey.AdminDashboardNoData),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
private fun AdminDashboardErrorContent(error: AdminDashboardError, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.padding(PririVikTheme.tokens.spacing.xl),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative; the message text below carries the meaning.
        Icon(Icons.Default.Error, contentDescription = null, tint = MaterialTheme.colorScheme.error)
        Text(
            translatedString(
                when (error) {
                    // A missing session reuses the profile screen's text.
                    AdminDashboardError.NoActiveSession -> TranslationKey.ProfileNoActiveSession
                    AdminDashboardError.Forbidden -> TranslationKey.AdminDashboardForbidden
                    AdminDashboardError.Network -> TranslationKey.AdminDashboardLoadError
                },
            ),
        )
        // The retry text is also shared with the profile screen; the click goes to
        // viewModel.retry.
        Button(onClick = onRetry) { Text(translatedString(TranslationKey.ProfileRetry)) }
    }
}

/**
 * This is an exhaustive when with no else branch, so a new summary label will not compile until it
 * gets a key here.
 */
private fun AdminDashboardSummaryLabel.translationKey(): TranslationKey = when (this) {
    AdminDashboardSummaryLabel.ActiveSessions -> TranslationKey.AdminDashboardActiveSessions
    AdminDashboardSummaryLabel.AccessesToday -> TranslationKey.AdminDashboardAccessesToday
    AdminDashboardSummaryLabel.AccessesThisWeek -> TranslationKey.AdminDashboardAccessesThisWeek
    AdminDashboardSummaryLabel.AccessesThisMonth -> TranslationKey.AdminDashboardAccessesThisMonth
    AdminDashboardSummaryLabel.UniqueUsersToday -> TranslationKey.AdminDashboardUniqueUsersToday
    AdminDashboardSummaryLabel.TotalUsers -> TranslationKey.AdminDashboardTotalUsers
    AdminDashboardSummaryLabel.ActiveClubs -> TranslationKey.AdminDashboardActiveClubs
    AdminDashboardSummaryLabel.SportEventsToDate -> TranslationKey.AdminDashboardSportEventsToDate
    AdminDashboardSummaryLabel.UpcomingSportEvents -> TranslationKey.AdminDashboardUpcomingSportEvents
}
