/*
 * These widgets hold no form data: each takes the current values and errors from its caller and
 * reports changes through callbacks, and the only state kept here is whether the date picker is
 * open. Errors and form modes are mapped to translation keys. The date field accepts typed text or
 * a calendar pick. The picker works in UTC milliseconds, and two private extensions convert
 * between those and LocalDate, while "today" is taken in the event's own zone.
 */
package com.elvorix.pririvik.features.sportevent.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.presentation.translatedSportName
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

// The form's widgets: sport row, format chips, schedule fields and the plain text field.

@Composable
internal fun SportEventFieldError.messageText(): String = translatedString(
    when (this) {
        // The when is an expression, so each new error value must be given a key here before it
        // compiles.
        SportEventFieldError.Required -> TranslationKey.SportEventErrorRequired
        SportEventFieldError.InvalidDate -> TranslationKey.SportEventErrorInvalidDate
        SportEventFieldError.PastDate -> TranslationKey.SportEventErrorPastDate
        SportEventFieldError.FutureDate -> TranslationKey.SportEventErrorFutureDate
        SportEventFieldError.InvalidTime -> TranslationKey.SportEventErrorInvalidTime
        SportEventFieldError.NonexistentTime -> TranslationKey.SportEventErrorNonexistentTime
        SportEventFieldError.InvalidTimeZone -> TranslationKey.SportEventErrorInvalidTimeZone
    },
)

/**
 * Edit gets the save label; all three create modes share the create label.
 */
internal fun SportEventFormMode.actionKey(): TranslationKey = when (this) {
    SportEventFormMode.Edit -> TranslationKey.SportEventEditSaveAction
    SportEventFormMode.CreateSportEvent,
    SportEventFormMode.CreateClubRound,
    SportEventFormMode.CreateClubEvent -> TranslationKey.SportEventCreateAction
}

/**
 * A wrapper on OutlinedTextField that always fills the width. A null supportingText leaves the
 * slot out entirely. Whatever IME action the keyboard shows calls onImeAction, and nothing happens
 * when that is null.
 */
@Composable
internal fun SportEventTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    supportingText: String?,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: (() -> Unit)? = null,
) {
    // fillMaxWidth is appended to the caller's modifier, so a caller cannot narrow the field
    // through it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        supportingText = supportingText?.let { { Text(it) } },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onImeAction?.invoke() }),
        singleLine = singleLine,
        maxLines = maxLines,
    )
}

/**
 * A row of the active sports; the selected one is kept in front when the loaded list lacks it.
 */
@Composable
internal fun SportSelector(
    sport: SportInfo?,
    availableSports: List<SportInfo>,
    onSportSelected: (SportInfo) -> Unit,
    enabled: Boolean,
    isLoading: Boolean,
) {
    // Sports are matched by id, not by equality. When editing an event whose sport 7 is missing
    // from the loaded list [1, 3], the row shows [7, 1, 3] so the selected chip stays visible.
    val visibleSports = if (sport != null && availableSports.none { it.id == sport.id }) {
        listOf(sport) + availableSports
    } else {
        availableSports
    }
    FieldGroup(label = translatedString(TranslationKey.SportEventSport)) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
            // The spinner shows only while loading with nothing to show; a selected sport makes
            // the list non-empty, so it hides the spinner.
            if (isLoading && visibleSports.isEmpty()) {
                item { CircularProgressIndicator() }
            }
            // LazyRow keys must be unique, so the loaded list must not repeat a sport id.
            items(items = visibleSports, key = { it.id }) { option ->
                FilterChip(
                    selected = option.id == sport?.id,
                    onClick = { onSportSelected(option) },
                    label = { Text(option.translatedSportName()) },
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * Participation mode, then the result types that mode supports.
 */
@Composable
internal fun SportEventFormatSelector(
    participantMode: SportEventParticipantMode,
    resultType: SportEventResultType,
    onParticipantModeSelected: (SportEventParticipantMode) -> Unit,
    onResultTypeSelected: (SportEventResultType) -> Unit,
    enabled: Boolean,
) {
    // The mode chips cover every participant mode, in enum order.
    FieldGroup(label = translatedString(TranslationKey.SportEventParticipationMode)) {
        ChipRow(
            options = SportEventParticipantMode.entries,
            selected = participantMode,
            onSelected = onParticipantModeSelected,
            enabled = enabled,
            label = { mode ->
                when (mode) {
                    SportEventParticipantMode.Individual -> TranslationKey.SportEventParticipationIndividual
                    SportEventParticipantMode.Teams -> TranslationKey.SportEventParticipationTeams
                }
            },
        )
    }
    FieldGroup(label = translatedString(TranslationKey.SportEventResultType)) {
        // Only result types that support the current mode are offered. If the caller's resultType
        // is not among them, no chip appears selected until the caller picks another.
        ChipRow(
            options = SportEventResultType.entries.filter { it.supports(participantMode) },
            selected = resultType,
            onSelected = onResultTypeSelected,
            enabled = enabled,
            label = { type ->
                when (type) {
                    SportEventResultType.None -> TranslationKey.SportEventResultNone
                    SportEventResultType.Score -> TranslationKey.SportEventResultScore
                    SportEventResultType.Time -> TranslationKey.SportEventResultTime
                    SportEventResultType.Distance -> TranslationKey.SportEventResultDistance
                    SportEventResultType.Ranking -> TranslationKey.SportEventResultRanking
                    SportEventResultType.Sets -> TranslationKey.SportEventResultSets
                }
            },
        )
    }
}

/**
 * Date (typed as YYYY-MM-DD or picked from a calendar) and start time (HH:mm), both in the zone
 * [eventTimeZoneId]. The calendar offers dates from today on, or up to today for finished events.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SportEventScheduleField(
    date: String,
    startTime: String,
    onDateChanged: (String) -> Unit,
    onStartTimeChanged: (String) -> Unit,
    dateLabel: String,
    startTimeLabel: String,
    dateSupportingText: String?,
    startTimeSupportingText: String?,
    dateIsError: Boolean,
    startTimeIsError: Boolean,
    isFinishedEvent: Boolean,
    eventTimeZoneId: String,
) {
    // Saveable, so an open picker survives activity recreation; the picker's own state does not,
    // and it is rebuilt from the typed date.
    var showDatePicker by rememberSaveable { mutableStateOf(false) }
    SportEventTextField(
        value = date,
        onValueChange = onDateChanged,
        label = dateLabel,
        keyboardType = KeyboardType.Number,
        supportingText = dateSupportingText ?: translatedString(TranslationKey.SportEventDateFormat),
        isError = dateIsError,
        trailingIcon = {
            IconButton(onClick = { showDatePicker = true }) {
                Icon(Icons.Default.CalendarMonth, translatedString(TranslationKey.SportEventSelectDate))
            }
        },
    )
    // The zone id is added to the label, as in "Start (Europe/Madrid)", because the time is read
    // in the event's zone, not the device's.
    SportEventTextField(
        value = startTime,
        onValueChange = onStartTimeChanged,
        label = "$startTimeLabel ($eventTimeZoneId)",
        keyboardType = KeyboardType.Number,
        supportingText = startTimeSupportingText ?: translatedString(TranslationKey.SportEventTimeFormat),
        isError = startTimeIsError,
        leadingIcon = { Icon(Icons.Default.Schedule, contentDescription = null) },
    )
    if (showDatePicker) {
        // "Today" is the current date in the event's zone. TimeZone.of throws for an id
        // kotlinx-datetime does not recognise.
        val today = Clock.System.now().toLocalDateTime(TimeZone.of(eventTimeZoneId)).date
        // This is remembered only while the picker is shown, so each opening reads the typed text
        // again. Text that does not parse as a date opens the picker with nothing selected.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = runCatching { LocalDate.parse(date.trim()) }.getOrNull()?.toPickerMillis(),
            selectableDates = object : SelectableDates {
                // The picker passes UTC midnight of a day, which converts back to that day's date.
                // Today can be chosen in both cases: finished events allow today and earlier, and
                // others allow today and later.
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val candidate = utcTimeMillis.toPickerDate()
                    return if (isFinishedEvent) candidate <= today else candidate >= today
                }
            },
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickerState.selectedDateMillis?.let { onDateChanged(it.toPickerDate().toString()) }
                        showDatePicker = false
                    },
                ) { Text(translatedString(TranslationKey.SportEventConfirmDate)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(translatedString(TranslationKey.SportEventCancelDate))
                }
            },
        ) {
            DatePicker(state = pickerState)
        }
    }
}

/**
 * A muted label above its content, both filling the width.
 */
@Composable
private fun FieldGroup(label: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        content()
    }
}

/**
 * A plain scrolling Row, not a lazy one, so every option is composed; a chip is selected when its
 * option equals the selected value.
 */
@Composable
private fun <T> ChipRow(
    options: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    enabled: Boolean,
    label: (T) -> TranslationKey,
) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        options.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onSelected(option) },
                label = { Text(translatedString(label(option))) },
                enabled = enabled,
            )
        }
    }
}

// The Material date picker works in UTC milliseconds at the start of the day.
private fun LocalDate.toPickerMillis(): Long = atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()

/**
 * This reverses toPickerMillis; using UTC both ways returns the same date whatever the device zone
 * is.
 */
private fun Long.toPickerDate(): LocalDate = Instant.fromEpochMilliseconds(this).toLocalDateTime(TimeZone.UTC).date
