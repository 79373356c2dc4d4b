/*
 * Builds the screen for creating or editing a sport event. The route collects the view model's
 * state, picks one start mode from its arguments, and turns the view model's one-shot events into
 * navigation callbacks. The stateless screen and form only draw that state and send each user edit
 * back through a callback. The form runs top to bottom: sport, format, schedule, time zone,
 * location, notes, credit cost and submit button.
 */
package com.elvorix.pririvik.features.sportevent.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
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
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.domain.requiresCustomName
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Stateful entry point that links a Koin-provided CreateSportEventViewModel to the stateless
 * screen. Only one start branch runs per key change: edit, club round, club event or plain create.
 * Only standalone creation is shown a credit cost.
 */
@Composable
fun CreateSportEventRoute(
    contentPadding: PaddingValues,
    isEditMode: Boolean = false,
    eventId: String? = null,
    targetClubId: Int? = null,
    eventOwnerClubId: Int? = null,
    clubSportInfo: SportInfo? = null,
    clubTimeZoneId: String? = null,
    clubLocationName: String = "",
    clubLocationPoint: GeoPoint? = null,
    standaloneSportEventCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onSportEventCreated: () -> Unit,
    onSportEventSaved: () -> Unit,
    onSportEventCreateError: () -> Unit,
    onSportEventLoadError: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateSportEventViewModel = koinViewModel(),
) {
    // Each new uiState value recomposes the screen. The state is read through the delegate, so the
    // screen always draws the latest snapshot.
    val state by viewModel.uiState.collectAsState()

    // The effect restarts whenever any listed key changes, which re-runs the matching start call.
    // clubLocationName and clubLocationPoint are not keys, so changing only them does not restart
    // the form; they are read only when another key triggers a run.
    LaunchedEffect(
        isEditMode,
        eventId,
        targetClubId,
        eventOwnerClubId,
        clubSportInfo,
        clubTimeZoneId,
    ) {
        // Branch order decides the mode when several arguments are set. For example, targetClubId
        // = 5 with eventOwnerClubId = 3 starts a club round for 5. eventOwnerClubId = 3 with a
        // null clubSportInfo falls through to plain create.
        when {
            // Edit mode with no id reports a load error instead of starting an edit. This is why
            // eventId is known to be non-null in the next branch.
            isEditMode && eventId == null -> onSportEventLoadError()
            isEditMode -> viewModel.startEdit(eventId!!)
            targetClubId != null -> viewModel.startCreateClubRound(targetClubId)
            eventOwnerClubId != null && clubSportInfo != null -> viewModel.startCreateClubEvent(
                eventOwnerClubId,
                clubSportInfo,
                clubTimeZoneId,
                clubLocationName,
                clubLocationPoint,
            )
            else -> viewModel.startCreate()
        }
    }

    // Keyed on the view model, so recompositions do not restart collection. Collection stops when
    // the route leaves composition.
    LaunchedEffect(viewModel) {
        // Each event type maps to exactly one callback. ShowNetworkError goes to
        // onSportEventCreateError even when the form is in edit mode.
        viewModel.events.collect { event ->
            when (event) {
                is CreateSportEventUiEvent.SportEventCreated -> onSportEventCreated()
                is CreateSportEventUiEvent.SportEventSaved -> onSportEventSaved()
                is CreateSportEventUiEvent.ShowNetworkError -> onSportEventCreateError()
                is CreateSportEventUiEvent.ShowLoadError -> onSportEventLoadError()
            }
        }
    }

    // All handlers are method references to the view model, so every user edit goes back to it and
    // returns as new state.
    CreateSportEventScreen(
        state = state,
        contentPadding = contentPadding,
        onSportChanged = viewModel::onSportChanged,
        onParticipantModeChanged = viewModel::onParticipantModeChanged,
        standaloneEventCost = if (isEditMode || targetClubId != null || eventOwnerClubId != null) {
            null
        } else {
            standaloneSportEventCost
        },
        availableBalance = availableBalance,
        onResultTypeChanged = viewModel::onResultTypeChanged,
        onDateChanged = viewModel::onDateChanged,
        onStartTimeChanged = viewModel::onStartTimeChanged,
        onTimeZoneChanged = viewModel::onTimeZoneChanged,
        onLocationChanged = viewModel::onLocationChanged,
        onLocationPointChanged = viewModel::onLocationPointChanged,
        onNotesChanged = viewModel::onNotesChanged,
        onCustomSportNameChanged = viewModel::onCustomSportNameChanged,
        onSubmit = viewModel::onSubmit,
        modifier = modifier,
    )
}

/**
 * Stateless layout that only forwards state and callbacks to the form. It holds no state of its
 * own.
 */
@Composable
fun CreateSportEventScreen(
    state: CreateSportEventUiState,
    contentPadding: PaddingValues,
    onSportChanged: (SportInfo) -> Unit,
    onParticipantModeChanged: (SportEventParticipantMode) -> Unit,
    standaloneEventCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onResultTypeChanged: (SportEventResultType) -> Unit,
    onDateChanged: (String) -> Unit,
    onStartTimeChanged: (String) -> Unit,
    onTimeZoneChanged: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onLocationPointChanged: (GeoPoint?) -> Unit,
    onNotesChanged: (String) -> Unit,
    onCustomSportNameChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Needed to resolve start and end insets correctly for right-to-left layouts.
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is applied inside the list so the content can scroll past it.
    val scrollBottomPadding = contentPadding.calculateBottomPadding() + PririVikTheme.tokens.spacing.lg
    // The host's start, top and end insets go on the outer padding. Its bottom inset goes into
    // contentPadding, added to the lg spacing. For example, an 80dp bottom inset with a 16dp lg
    // would give 96dp of scrollable space below the card.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(
                PaddingValues(
                    start = contentPadding.calculateStartPadding(layoutDirection),
                    top = contentPadding.calculateTopPadding(),
                    end = contentPadding.calculateEndPadding(layoutDirection),
                    bottom = 0.dp,
                ),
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
        // The whole form is one lazy item. The list only makes it scroll; nothing inside is loaded
        // lazily.
        item {
            // Width is capped at 560dp. On wider screens the list's CenterHorizontally alignment
            // centres the card.
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
            ) {
                CreateSportEventForm(
                    state = state,
                    onSportChanged = onSportChanged,
                    onParticipantModeChanged = onParticipantModeChanged,
                    onResultTypeChanged = onResultTypeChanged,
                    onDateChanged = onDateChanged,
                    standaloneEventCost = standaloneEventCost,
                    availableBalance = availableBalance,
                    onStartTimeChanged = onStartTimeChanged,
                    onTimeZoneChanged = onTimeZoneChanged,
                    onLocationChanged = onLocationChanged,
                    onLocationPointChanged = onLocationPointChanged,
                    onNotesChanged = onNotesChanged,
                    onCustomSportNameChanged = onCustomSportNameChanged,
                    onSubmit = onSubmit,
                )
            }
        }
    }
}

@Composable
private fun CreateSportEventForm(
    state: CreateSportEventUiState,
    onSportChanged: (SportInfo) -> Unit,
    onParticipantModeChanged: (SportEventParticipantMode) -> Unit,
    onResultTypeChanged: (SportEventResultType) -> Unit,
    onDateChanged: (String) -> Unit,
    standaloneEventCost: CreditAmount?,
    availableBalance: CreditAmount?,
    onStartTimeChanged: (String) -> Unit,
    onTimeZoneChanged: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onLocationPointChanged: (GeoPoint?) -> Unit,
    onNotesChanged: (String) -> Unit,
    onCustomSportNameChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used to dismiss the keyboard on the notes Done action and before submitting.
    val focusManager = LocalFocusManager.current
    // The map provider configuration comes from Koin and is passed unchanged to the location
    // field.
    val mapProviderConfig: MapProviderConfig = koinInject()
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
        ) {
            // Club rounds hide every sport that requires a custom name, so such a sport cannot be
            // picked there.
            val availableSports = state.availableSports.filterNot { sport ->
                state.isClubRound && sport.requiresCustomName()
            }
            // The same enabled rule is used by the format selector, so sport and format lock
            // together while saving or when canChangeSport is false.
            SportSelector(
                sport = state.sport,
                availableSports = availableSports,
                onSportSelected = onSportChanged,
                enabled = state.canChangeSport && !state.isSaving,
                isLoading = state.isLoadingSports,
            )
            // The custom-name field appears only for sports that require it. A validation error
            // replaces the hint as its supporting text.
            if (state.sport?.requiresCustomName() == true) {
                SportEventTextField(
                    value = state.customSportName,
                    onValueChange = onCustomSportNameChanged,
                    label = translatedString(TranslationKey.SportEventCustomSportName),
                    keyboardType = KeyboardType.Text,
                    supportingText = state.customSportNameError?.messageText()
                        ?: translatedString(TranslationKey.SportEventCustomSportNameHint),
                    isError = state.customSportNameError != null,
                    leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
                )
            }
            // Participant mode and result type share the sport selector's enabled rule.
            SportEventFormatSelector(
                participantMode = state.participantMode,
                resultType = state.resultType,
                onParticipantModeSelected = onParticipantModeChanged,
                onResultTypeSelected = onResultTypeChanged,
                enabled = state.canChangeSport && !state.isSaving,
            )
            // The schedule field is given the id of the resolved schedule time zone, not just
            // timeZoneId. Date and start-time errors are shown separately.
            SportEventScheduleField(
                date = state.date,
                startTime = state.startTime,
                onDateChanged = onDateChanged,
                onStartTimeChanged = onStartTimeChanged,
                dateLabel = translatedString(TranslationKey.SportEventDate),
                startTimeLabel = translatedString(TranslationKey.SportEventStartTime),
                dateSupportingText = state.dateError?.messageText(),
                startTimeSupportingText = state.startTimeError?.messageText(),
                dateIsError = state.dateError != null,
                startTimeIsError = state.startTimeError != null,
                isFinishedEvent = state.isFinishedEvent,
                eventTimeZoneId = state.scheduleTimeZone().id,
            )
            // The time zone selector appears only when the state says the event uses its own
            // standalone time zone.
            if (state.usesStandaloneTimeZone()) {
                TimeZoneSelector(
                    value = state.timeZoneId,
                    onValueChanged = onTimeZoneChanged,
                    enabled = !state.isSaving,
                )
            }
            // Location text and map point change through separate callbacks. The error flag and
            // the error text both come from locationError.
            MapLocationInputField(
                value = state.location,
                onValueChange = onLocationChanged,
                locationPoint = state.locationPoint,
                onLocationPointChanged = onLocationPointChanged,
                mapProviderConfig = mapProviderConfig,
                modifier = Modifier.fillMaxWidth(),
                isError = state.locationError != null,
                errorText = state.locationError?.messageText(),
            )
            // Notes are optional and wrap up to three lines. Done clears focus instead of moving
            // to another field.
            SportEventTextField(
                value = state.notes,
                onValueChange = onNotesChanged,
                label = translatedString(TranslationKey.SportEventNotes),
                keyboardType = KeyboardType.Text,
                supportingText = translatedString(TranslationKey.SportEventNotesOptional),
                singleLine = false,
                maxLines = 3,
                leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
                imeAction = ImeAction.Done,
                onImeAction = { focusManager.clearFocus() },
            )
            // Receives the null cost in non-standalone modes.
            CreditCostSummary(
                cost = standaloneEventCost,
                availableBalance = availableBalance,
            )
            // The check passes whenever cost or balance is unknown. With a cost of 10 and a
            // balance of 7 it fails and the submit button is disabled. With a balance of 10 it
            // passes.
            val hasEnoughCredits = standaloneEventCost == null ||
                availableBalance == null ||
                availableBalance >= standaloneEventCost
            // Focus is cleared before onSubmit, so the keyboard closes before the view model
            // starts saving.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    onSubmit()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = state.canSubmit && !state.isSaving && hasEnoughCredits,
            ) {
                // While saving, a spinner replaces the icon and label. The button is disabled at
                // the same time, so it cannot be pressed twice.
                if (state.isSaving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(Icons.Default.Save, contentDescription = null)
                    Spacer(Modifier.width(PririVikTheme.tokens.spacing.sm))
                    // The label comes from the form mode, so create and edit flows show different
                    // action text.
                    Text(translatedString(state.mode.actionKey()))
                }
            }
        }
    }
}
