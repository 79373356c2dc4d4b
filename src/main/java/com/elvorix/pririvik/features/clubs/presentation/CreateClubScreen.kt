/*
 * Builds the club-creation screen: a form whose fields send every edit to `ClubsViewModel` and
 * render whatever `ClubsUiState` the model sends back. `CreateClubRoute` collects the state and
 * also watches a counter in it, `createClubCreatedSignal`, so that it can tell its caller once
 * each time a club has been created. `CreateClubScreen` places one card in a scrolling column.
 * `CreateClubForm` checks the input, the sport choice and the credit balance before it enables the
 * submit button. `ClubSportSelector` shows sports in a horizontal row, with arrow buttons that
 * move it one item at a time.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.presentation.MapLocationInputField
import com.elvorix.pririvik.core.location.presentation.TimeZoneSelector
import com.elvorix.pririvik.features.credits.domain.CreditAmount
import com.elvorix.pririvik.features.credits.presentation.CreditCostSummary
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Connects the ViewModel to the screen, with no state of its own except the last creation signal
 * it has handled. Cost and balance come from the caller rather than from `ClubsViewModel`, and
 * they only affect the cost summary and whether submit is enabled.
 */
@Composable
fun CreateClubRoute(
    contentPadding: PaddingValues,
    clubCreationCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onClubCreated: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ClubsViewModel = koinViewModel(),
) {
    // `collectAsState` recomposes the screen on every new `ClubsUiState`, so all fields below
    // always show the model's current values.
    val state by viewModel.uiState.collectAsState()
    // Only signals newer than the one seen on first composition trigger the callback.
    var handledCreatedSignal by remember { mutableIntStateOf(state.createClubCreatedSignal) }

    // Keying on the signal restarts the effect only when the counter changes. Example: the screen
    // opens with the signal at 3, so 3 is remembered. A successful create raises it to 4, and
    // since 4 > 3 the effect records 4 and calls `onClubCreated` once. A counter that stays at 3
    // when the screen reopens fires nothing.
    LaunchedEffect(state.createClubCreatedSignal) {
        if (state.createClubCreatedSignal > handledCreatedSignal) {
            handledCreatedSignal = state.createClubCreatedSignal
            onClubCreated()
        }
    }

    // Passes method references, so each field edit goes straight to its `onCreateClub*` handler.
    // The form never holds a local copy of the input.
    CreateClubScreen(
        state = state,
        contentPadding = contentPadding,
        onNameChanged = viewModel::onCreateClubNameChanged,
        onLocationChanged = viewModel::onCreateClubLocationChanged,
        clubCost = clubCreationCost,
        availableBalance = availableBalance,
        onLocationPointChanged = viewModel::onCreateClubLocationPointChanged,
        onTimeZoneChanged = viewModel::onCreateClubTimeZoneChanged,
        onShowOnMapChanged = viewModel::onCreateClubShowOnMapChanged,
        onSportChanged = viewModel::onCreateClubSportChanged,
        onSubmit = viewModel::onCreateClubSubmit,
        modifier = modifier,
    )
}

/**
 * Arranges the padding and width around the form and adds nothing else to the state or callbacks
 * it receives.
 */
@Composable
fun CreateClubScreen(
    state: ClubsUiState,
    contentPadding: PaddingValues,
    onNameChanged: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    clubCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onLocationPointChanged: (GeoPoint?) -> Unit,
    onTimeZoneChanged: (String) -> Unit,
    onShowOnMapChanged: (Boolean) -> Unit,
    onSportChanged: (SportInfo) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The layout direction is needed to turn the start/end insets of `contentPadding` into
    // concrete values. In a right-to-left layout they swap sides.
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is not applied to the outer modifier; it is moved into the list's inner
    // padding. The list can then scroll behind a bottom bar while its last item can still scroll
    // clear of it. Example: an 80.dp bottom inset plus the `lg` token becomes the scroll area's
    // bottom padding.
    val bottomPadding = contentPadding.calculateBottomPadding()
    val scrollBottomPadding = bottomPadding + PririVikTheme.tokens.spacing.lg

    // The outer padding takes the caller's start, top and end insets but sets bottom to 0.dp,
    // because the bottom inset has already gone into `scrollBottomPadding`.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = contentPadding.calculateStartPadding(layoutDirection),
                top = contentPadding.calculateTopPadding(),
                end = contentPadding.calculateEndPadding(layoutDirection),
                bottom = 0.dp,
            ),
        contentPadding = PaddingValues(
            start = PririVikTheme.tokens.spacing.lg,
            top = PririVikTheme.tokens.spacing.lg,
            end = PririVikTheme.tokens.spacing.lg,
            bottom = scrollBottomPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The form is one list item, so the whole card scrolls as a single block. The list also
        // centres it horizontally.
        item {
            // The card is at most 560.dp wide. On narrower screens it fills the width minus the
            // padding.
            CreateClubForm(
                state = state,
                onNameChanged = onNameChanged,
                onLocationChanged = onLocationChanged,
                onLocationPointChanged = onLocationPointChanged,
                onTimeZoneChanged = onTimeZoneChanged,
                onShowOnMapChanged = onShowOnMapChanged,
                onSportChanged = onSportChanged,
                clubCost = clubCost,
                availableBalance = availableBalance,
                onSubmit = onSubmit,
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Draws every input from `state` and sends every change out through the callbacks. The only values
 * it works out itself are the error text and whether submit is enabled.
 */
@Composable
private fun CreateClubForm(
    state: ClubsUiState,
    onNameChanged: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onLocationPointChanged: (GeoPoint?) -> Unit,
    onTimeZoneChanged: (String) -> Unit,
    onShowOnMapChanged: (Boolean) -> Unit,
    onSportChanged: (SportInfo) -> Unit,
    clubCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current
    // The map provider settings come from Koin here and are not passed in by the caller. Any code
    // that calls this form therefore needs a Koin graph that binds `MapProviderConfig`.
    val mapProviderConfig: MapProviderConfig = koinInject()
    // Turns a creation error into text shown under the name field. `null`, and any `ClubsError`
    // not listed, shows no text.
    val errorText = when (state.createClubError) {
        null -> null
        ClubsError.InvalidClubData -> translatedString(TranslationKey.CreateClubInvalidData)
        ClubsError.DuplicateClubName -> translatedString(TranslationKey.CreateClubDuplicateName)
        ClubsError.CreateClubFailed -> translatedString(TranslationKey.CreateClubCreateError)
        else -> null
    }
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
        ) {
            // Supporting text appears for each of the three listed errors. The field is marked as
            // an error only when `createClubNameError` is set or creation failed, so
            // `DuplicateClubName` alone shows its message without error styling unless the name
            // flag is also set.
            OutlinedTextField(
                value = state.createClubName,
                onValueChange = onNameChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(translatedString(TranslationKey.CreateClubName)) },
                leadingIcon = { Icon(imageVector = Icons.Default.Groups, contentDescription = null) },
                supportingText = errorText?.let { { Text(it) } },
                isError = state.createClubNameError || state.createClubError == ClubsError.CreateClubFailed,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                ),
                singleLine = true,
            )

            // The location has two parts: the free text (`createClubLocation`) and an optional map
            // point. Each part has its own callback, so one can change without the other.
            MapLocationInputField(
                value = state.createClubLocation,
                onValueChange = onLocationChanged,
                locationPoint = state.createClubLocationPoint,
                onLocationPointChanged = onLocationPointChanged,
                mapProviderConfig = mapProviderConfig,
                enabled = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The selector gets the raw zone id string. Whether that id is valid is checked only
            // by the submit rule below.
            TimeZoneSelector(
                value = state.createClubTimeZoneId,
                onValueChanged = onTimeZoneChanged,
                modifier = Modifier.fillMaxWidth(),
            )
            MapVisibilitySwitch(
                checked = state.createClubShowOnMap,
                onCheckedChange = onShowOnMapChanged,
            )
            ClubSportSelector(
                selectedSport = state.createClubSport,
                sports = state.availableSports,
                onSportChanged = onSportChanged,
                isLoading = state.isLoadingSports,
            )
            CreditCostSummary(
                cost = clubCost,
                availableBalance = availableBalance,
            )
            // A cost or balance that is still unknown (`null`) counts as enough, so submit is not
            // blocked while credit data loads. Example: cost 50 and balance 30 gives false; a
            // `null` cost gives true.
            val hasEnoughCredits = clubCost == null ||
                availableBalance == null ||
                availableBalance >= clubCost
            // Submit needs all of these: a non-blank name, a chosen sport, a time zone id found in
            // `TimeZone.availableZoneIds`, no create already running, and enough credits. A blank
            // or misspelled zone id keeps the button disabled.
            val isSubmitEnabled = state.createClubName.isNotBlank() &&
                state.createClubSport != null &&
                state.createClubTimeZoneId in TimeZone.availableZoneIds &&
                state.isCreatingClub.not() &&
                hasEnoughCredits
            // Focus is cleared before `onSubmit` so that no text field keeps focus once the
            // request starts.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    onSubmit()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = isSubmitEnabled,
            ) {
                // While a create is running, the button shows a spinner instead of its label.
                // `isSubmitEnabled` is also false then, so the button cannot be pressed again.
                if (state.isCreatingClub) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(imageVector = Icons.Default.Add, contentDescription = null)
                    Spacer(Modifier.width(PririVikTheme.tokens.spacing.sm))
                    Text(translatedString(TranslationKey.CreateClubSubmit))
                }
            }
        }
    }
}

/**
 * A label and a switch at opposite ends of one row. The switch shows `checked` and keeps no state
 * of its own.
 */
@Composable
private fun MapVisibilitySwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = translatedString(TranslationKey.ClubsShowOnMap),
            style = MaterialTheme.typography.bodyLarge,
        )
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}

/**
 * Lists sports as buttons in a horizontal row. A tap clears focus and reports the sport, and the
 * row scrolls to bring the selected sport into view.
 */
@Composable
private fun ClubSportSelector(
    selectedSport: SportInfo?,
    sports: List<SportInfo>,
    onSportChanged: (SportInfo) -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    val focusManager = LocalFocusManager.current
    val sportListState = rememberLazyListState()
    // Keep the selected sport visible even when it is missing from the loaded list.
    val visibleSports = when {
        // Example: the selected sport has id 7 but the loaded list does not contain 7. The row
        // then shows sport 7 first, followed by the loaded list. Because sport 7 is added only
        // when it is absent, the row never has two items with the same id.
        selectedSport != null && sports.any { it.id == selectedSport.id }.not() ->
            listOf(selectedSport) + sports
        else -> sports
    }

    // Runs again when the selected id or the visible list changes, because either can move the
    // selected item's index. No selection gives -1, which skips scrolling. A selection added to
    // the front of the list has index 0.
    LaunchedEffect(selectedSport?.id, visibleSports) {
        val selectedIndex = selectedSport?.let { selected ->
            visibleSports.indexOfFirst { it.id == selected.id }
        } ?: -1

        if (selectedIndex >= 0) {
            sportListState.animateScrollToItem(selectedIndex)
        }
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.Sports,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Text(
                text = translatedString(TranslationKey.SportEventSport),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ClubSportSelectorScrollButton(
                listState = sportListState,
                direction = ClubSportSelectorScrollDirection.Left,
            )

            LazyRow(
                modifier = Modifier.weight(1f),
                state = sportListState,
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
            ) {
                // The spinner takes one row slot only while loading with nothing to show. If
                // earlier sports are still present, they stay visible while loading.
                if (isLoading && visibleSports.isEmpty()) {
                    item {
                        CircularProgressIndicator()
                    }
                }

                // Items are keyed by `id`, so ids must be unique among `visibleSports`. `LazyRow`
                // does not accept duplicate keys.
                items(
                    items = visibleSports,
                    key = { it.id },
                ) { sport ->
                    Button(onClick = {
                        focusManager.clearFocus()
                        onSportChanged(sport)
                    }) {
                        Text(sport.name)
                    }
                }
            }

            ClubSportSelectorScrollButton(
                listState = sportListState,
                direction = ClubSportSelectorScrollDirection.Right,
            )
        }
    }
}

/**
 * Moves the shared `LazyListState` one item back or forward. The button is disabled when the row
 * cannot scroll any further in that direction.
 */
@Composable
private fun ClubSportSelectorScrollButton(
    listState: LazyListState,
    direction: ClubSportSelectorScrollDirection,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // `canScrollBackward`/`canScrollForward` come from the list state, so the enabled flag is
    // recomputed as the row scrolls or its content changes.
    val isEnabled = when (direction) {
        ClubSportSelectorScrollDirection.Left -> listState.canScrollBackward
        ClubSportSelectorScrollDirection.Right -> listState.canScrollForward
    }

    IconButton(
        onClick = {
            val targetIndex = when (direction) {
                // One step back from the first visible item, stopping at 0. Example: if index 2 is
                // first, the row scrolls to 1; if index 0 is first, it stays at 0.
                ClubSportSelectorScrollDirection.Left -> {
                    (listState.firstVisibleItemIndex - 1)
                        .coerceAtLeast(0)
                }
                // One step forward, stopping at the last index; the outer clamp keeps an empty
                // list at 0. Example: with 5 items and index 4 first, the target stays 4. The
                // loading spinner item counts toward `totalItemsCount`.
                ClubSportSelectorScrollDirection.Right -> {
                    (listState.firstVisibleItemIndex + 1)
                        .coerceAtMost(
                            (listState.layoutInfo.totalItemsCount - 1)
                                .coerceAtLeast(0)
                        )
                }
            }
            scope.launch {
                // `animateScrollToItem` suspends, so it runs in the remembered composition scope.
                // That scope is cancelled when the button leaves the composition.
                listState.animateScrollToItem(targetIndex)
            }
        },
        modifier = modifier,
        enabled = isEnabled,
    ) {
        // The auto-mirrored arrows flip in right-to-left layouts, where backward scrolling also
        // runs the other way visually.
        when (direction) {
            ClubSportSelectorScrollDirection.Left -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = null,
                )
            }
            ClubSportSelectorScrollDirection.Right -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                )
            }
        }
    }
}
