/*
 * Drives a single form screen that creates standalone sport events, club events and club rounds,
 * and edits existing events. Each start method resets or loads the form state for its mode. Field
 * handlers then update the state flow and usually re-run validation, which recomputes per-field
 * errors and the canSubmit flag. onSubmit builds one SportEventFormDraft from a snapshot of that
 * state and passes it to the use case for the current mode. Outcomes reach the screen as one-off
 * UI events, and top-level helpers choose the time zone and the proposed default start hour.
 */
package com.elvorix.pririvik.features.sportevent.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventResult
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.domain.SportEventDraft
import com.elvorix.pririvik.features.sportevent.domain.sportEventLocalTimeExists
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundResult
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.EditableSportEventType
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateResult
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventFormDraft
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.domain.requiresCustomName
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Holds all form state in a single state flow, and every public handler changes it only through
 * copy. Work that waits on a use case runs in viewModelScope and clears isSaving whether it
 * succeeds or fails.
 */
class CreateSportEventViewModel(
    private val createSportEventUseCase: CreateSportEventUseCase,
    private val getActiveSportsUseCase: GetActiveSportsUseCase,
    private val getEditableSportEventUseCase: GetEditableSportEventUseCase,
    private val saveEditableSportEventUseCase: SaveEditableSportEventUseCase,
    private val getClubRoundCreationTemplateUseCase: GetClubRoundCreationTemplateUseCase,
    private val createClubRoundUseCase: CreateClubRoundUseCase,
) : ViewModel() {

    /**
     * The initial state comes from newCreateState, so building the view model already computes a
     * default date and start hour in the device or fallback zone.
     */
    private val _uiState = MutableStateFlow(newCreateState())
    val uiState: StateFlow<CreateSportEventUiState> = _uiState.asStateFlow()

    /**
     * Created with no replay and no buffer, so emit suspends until current subscribers take the
     * event. An event emitted while nothing collects is dropped, not kept for later.
     */
    private val _events = MutableSharedFlow<CreateSportEventUiEvent>()
    val events: SharedFlow<CreateSportEventUiEvent> = _events.asSharedFlow()

    /**
     * Validation runs before the sports list arrives. With no sport chosen, canSubmit stays false
     * until loadActiveSports picks one and validates again.
     */
    init {
        validateCurrentState()
        loadActiveSports()
    }

    /**
     * Resets the form to a fresh create state but keeps the sports list and its loading flag. A
     * list that is still loading is filled in later by loadActiveSports.
     */
    fun startCreate() {
        val current = _uiState.value
        // Takes the first loaded sport, or null when the list is empty or not loaded yet. In that
        // case participant mode and result type fall back to Teams and Score.
        val selectedSport = current.availableSports.firstOrNull()

        _uiState.value = newCreateState().copy(
            sport = selectedSport,
            availableSports = current.availableSports,
            isLoadingSports = current.isLoadingSports,
            participantMode = selectedSport?.defaultParticipantMode ?: SportEventParticipantMode.Teams,
            resultType = selectedSport?.defaultResultType ?: SportEventResultType.Score,
        )
        validateCurrentState()
    }

    /**
     * Opens a create form for a club's event, prefilled with the given sport, location and point.
     * The proposed start hour is computed in the club's zone, not the device zone.
     */
    fun startCreateClubEvent(
        clubId: Int,
        sport: SportInfo,
        timeZoneId: String?,
        location: String,
        locationPoint: GeoPoint?,
    ) {
        val current = _uiState.value
        // Calling again for the same club while already in this mode does nothing, so a repeated
        // call keeps the user's edits.
        if (
            current.mode == SportEventFormMode.CreateClubEvent &&
            current.organizingClubId == clubId
            ) {
            return
        }

        // A null id, or one that TimeZone.of rejects, falls back to Europe/Madrid. Unlike
        // standalone zones, no slash rule is applied here.
        val timeZone = runCatching {
            TimeZone.of(timeZoneId ?: "Europe/Madrid")
        }.getOrElse {
            TimeZone.of("Europe/Madrid")
        }
        val defaultDateTime = defaultCreateDateTime(timeZone)

        // The state stores timeZone.id, which is the fallback id whenever the given id was
        // rejected.
        _uiState.value = newCreateState().copy(
            mode = SportEventFormMode.CreateClubEvent,
            organizingClubId = clubId,
            sport = sport,
            availableSports = current.availableSports,
            isLoadingSports = current.isLoadingSports,
            participantMode = sport.defaultParticipantMode,
            resultType = sport.defaultResultType,
            date = defaultDateTime.date.toString(),
            startTime = defaultDateTime.time.toString(),
            timeZoneId = timeZone.id,
            location = location,
            locationPoint = locationPoint,
        )
        validateCurrentState()
    }

    /**
     * The club id is written into sportEventId. That field is also the guard key, so reopening the
     * same club's round form skips reloading.
     */
    fun startCreateClubRound(clubId: Int) {
        val current = _uiState.value
        if (
            current.mode == SportEventFormMode.CreateClubRound &&
            current.sportEventId == clubId.toString()
            ) return

        // isSaving is set to true while the template loads, which makes onSubmit return early
        // until the load finishes. Fields not listed here keep their earlier values until the
        // template arrives.
        _uiState.update {
            it.copy(
                mode = SportEventFormMode.CreateClubRound,
                sportEventId = clubId.toString(),
                isClubRound = true,
                canChangeSport = true,
                isFinishedEvent = false,
                location = "",
                locationPoint = null,
                notes = "",
                isSaving = true,
            )
        }

        // The result is applied only after the use case returns. A second start call made
        // meanwhile can be overwritten when this one completes.
        viewModelScope.launch {
            when (val result = getClubRoundCreationTemplateUseCase(clubId)) {
                is GetClubRoundCreationTemplateResult.Success -> {
                    val draft = result.draft

                    // Copies every schedule field from the template draft. A null zone id becomes
                    // Europe/Madrid and a null custom sport name becomes an empty string.
                    _uiState.update {
                        it.copy(
                            mode = SportEventFormMode.CreateClubRound,
                            sportEventId = clubId.toString(),
                            isClubRound = true,
                            sport = draft.sportInfo,
                            canChangeSport = true,
                            isFinishedEvent = false,
                            participantMode = draft.participantMode,
                            resultType = draft.resultType,
                            date = draft.date.toString(),
                            startTime = draft.startTime.toString(),
                            timeZoneId = draft.timeZoneId ?: "Europe/Madrid",
                            location = draft.location,
                            locationPoint = draft.locationPoint,
                            notes = draft.notes,
                            customSportName = draft.customSportName.orEmpty(),
                            isSaving = false,
                        )
                    }
                    validateCurrentState()
                }
                // Both failures only clear the loading flag and emit ShowLoadError, leaving the
                // partly reset form in place.
                GetClubRoundCreationTemplateResult.NetworkError,
                GetClubRoundCreationTemplateResult.NotFound,
                -> {
                    _uiState.update { it.copy(isSaving = false) }
                    _events.emit(CreateSportEventUiEvent.ShowLoadError)
                }
            }
        }
    }

    /**
     * Loads an event for editing. Calling again with the same id while already in edit mode does
     * nothing.
     */
    fun startEdit(sportEventId: String) {
        val current = _uiState.value
        if (
            current.mode == SportEventFormMode.Edit &&
            current.sportEventId == sportEventId
            ) return

        // Sport changes are blocked until loading finishes, and isSaving blocks submission. Other
        // fields keep their previous values until the loaded draft replaces them.
        _uiState.update {
            it.copy(
                mode = SportEventFormMode.Edit,
                sportEventId = sportEventId,
                isClubRound = false,
                isStandaloneEvent = false,
                canChangeSport = false,
                isFinishedEvent = false,
                isSaving = true,
            )
        }

        // Only a Success result fills the form. NetworkError and NotFound take the same path and
        // emit ShowLoadError.
        viewModelScope.launch {
            when (val result = getEditableSportEventUseCase(sportEventId)) {
                is GetEditableSportEventResult.Success -> {
                    val editable = result.sportEvent
                    val draft = editable.draft
                    val isClubRound = editable.type == EditableSportEventType.Club
                    val isFinishedEvent = editable.status == SportEventStatus.Finished
                    // The sport can be changed only while the event is neither finished nor in
                    // CallUpClosed status. Marking the event finished also lets past times pass
                    // validation and turns future times into errors.
                    val canChangeSport = editable.status != SportEventStatus.CallUpClosed && !isFinishedEvent

                    _uiState.update {
                        it.copy(
                            mode = SportEventFormMode.Edit,
                            sportEventId = sportEventId,
                            isStandaloneEvent = editable.isStandaloneEvent,
                            canChangeSport = canChangeSport,
                            isFinishedEvent = isFinishedEvent,
                            sport = draft.sportInfo,
                            participantMode = draft.participantMode,
                            resultType = draft.resultType,
                            date = draft.date.toString(),
                            startTime = draft.startTime.toString(),
                            timeZoneId = draft.timeZoneId ?: "Europe/Madrid",
                            location = draft.location,
                            locationPoint = draft.locationPoint,
                            notes = draft.notes,
                            customSportName = draft.customSportName.orEmpty(),
                            isClubRound = isClubRound,
                            isSaving = false,
                        )
                    }
                    validateCurrentState()
                }
                GetEditableSportEventResult.NetworkError,
                GetEditableSportEventResult.NotFound,
                -> {
                    _uiState.update { it.copy(isSaving = false) }
                    _events.emit(CreateSportEventUiEvent.ShowLoadError)
                }
            }
        }
    }

    /**
     * When canChangeSport is false the state is returned unchanged, but validation still runs.
     */
    fun onSportChanged(sport: SportInfo) {
        // Switching sport resets participant mode and result type to the new sport's defaults. A
        // typed custom name is kept only if the new sport also requires one, otherwise it is
        // cleared.
        _uiState.update { current ->
            if (!current.canChangeSport) return@update current
            current.copy(
                sport = sport,
                participantMode = sport.defaultParticipantMode,
                resultType = sport.defaultResultType,
                customSportName = current.customSportName.takeIf { sport.requiresCustomName() }.orEmpty(),
            )
        }
        validateCurrentState()
    }

    /**
     * The current result type is kept when it supports the new mode, otherwise the mode's default
     * is used. No validated field changes here, so validation is not re-run.
     */
    fun onParticipantModeChanged(participantMode: SportEventParticipantMode) {
        _uiState.update { current ->
            current.copy(
                participantMode = participantMode,
                resultType = current.resultType.takeIf { it.supports(participantMode) }
                    ?: SportEventResultType.defaultFor(participantMode),
            )
        }
    }

    fun onResultTypeChanged(resultType: SportEventResultType) {
        _uiState.update { it.copy(resultType = resultType) }
    }

    /**
     * The raw text is stored even if it does not parse, so validation can report InvalidDate.
     */
    fun onDateChanged(date: String) {
        _uiState.update { current ->
            val parsedDate = date.toLocalDateOrNull()
            val parsedStartTime = current.startTime.toLocalTimeOrNull()
            // The start time is cleared only when both date and time parse and the time is not
            // selectable on the new date. For example, picking today when the stored time has
            // already passed clears it, and validation then marks the time Required.
            val shouldClearTime = parsedDate != null &&
                    parsedStartTime != null &&
                    !isSelectableStartTime(
                        date = parsedDate,
                        startTime = parsedStartTime,
                        allowPastTimes = current.isFinishedEvent,
                        timeZone = current.scheduleTimeZone(),
                    )

            current.copy(
                date = date,
                startTime = if (shouldClearTime) "" else current.startTime,
            )
        }
        validateCurrentState()
    }

    fun onStartTimeChanged(startTime: String) {
        _uiState.update { it.copy(startTime = startTime) }
        validateCurrentState()
    }

    fun onTimeZoneChanged(timeZoneId: String) {
        _uiState.update { it.copy(timeZoneId = timeZoneId) }
        validateCurrentState()
    }

    /**
     * Input is cut to SportEventLocationMaxLength (40) characters before it is stored.
     */
    fun onLocationChanged(location: String) {
        _uiState.update {
            it.copy(location = location.take(SportEventLocationMaxLength))
        }
        validateCurrentState()
    }

    fun onLocationPointChanged(point: GeoPoint?) {
        _uiState.update { it.copy(locationPoint = point) }
    }

    fun onNotesChanged(notes: String) {
        _uiState.update { it.copy(notes = notes) }
    }

    /**
     * The name is cut to CustomSportNameMaxLength (80) characters, then validated again because a
     * blank name can be an error.
     */
    fun onCustomSportNameChanged(name: String) {
        _uiState.update {
            it.copy(customSportName = name.take(CustomSportNameMaxLength))
        }
        validateCurrentState()
    }

    /**
     * Submits the form using the path for the current mode. Results come back only through the
     * events flow.
     */
    fun onSubmit() {
        // Validating first makes canSubmit reflect the latest fields and the current clock,
        // because a time chosen earlier may have passed since.
        validateCurrentState()
        val current = _uiState.value
        val date = current.date.toLocalDateOrNull()
        val startTime = current.startTime.toLocalTimeOrNull()
        val sport = current.sport

        // Returns silently when validation fails, a save or load is still running, or the date,
        // time or sport is missing. The isSaving check stops a second tap from submitting twice.
        if (
            !current.canSubmit ||
            current.isSaving ||
            date == null ||
            startTime == null ||
            sport == null
        ) {
            return
        }

        // The flag is set before the coroutine starts, so a call made right after this one sees
        // it. The draft below uses the current snapshot, so later edits do not change it.
        _uiState.update { it.copy(isSaving = true) }

        viewModelScope.launch {
            // A zone id is sent only when editing a standalone event. Every other mode starts with
            // null here, and the create branch below sets its own value.
            val timeZoneId = current.timeZoneId.trim().takeIf {
                current.mode == SportEventFormMode.Edit && current.isStandaloneEvent
            }

            // Text fields are trimmed here. The location is cut to its limit again, and the custom
            // name is sent only for sports that require one.
            val baseDraft = SportEventFormDraft(
                sportInfo = sport,
                date = date,
                startTime = startTime,
                timeZoneId = timeZoneId,
                location = current.location.trim().take(SportEventLocationMaxLength),
                locationPoint = current.locationPoint,
                notes = current.notes.trim(),
                customSportName = current.customSportName
                    .trim()
                    .takeIf { sport.requiresCustomName() },
                participantMode = current.participantMode,
                resultType = current.resultType,
            )

            // The mode decides which use case is called. CreateClubRound and Edit each have their
            // own branch, and every other mode falls to the create path.
            when {
                current.mode == SportEventFormMode.CreateClubRound -> {
                    // For club rounds the form keeps the club id in sportEventId.
                    val clubId = current.sportEventId?.toIntOrNull()
                    if (clubId == null) {
                        _uiState.update { it.copy(isSaving = false) }
                        _events.emit(CreateSportEventUiEvent.ShowLoadError)
                        return@launch
                    }
                    handleCreateClubRoundResult(createClubRoundUseCase(clubId, baseDraft))
                }

                current.mode == SportEventFormMode.Edit -> {
                    val sportEventId = current.sportEventId
                    if (sportEventId == null) {
                        _uiState.update { it.copy(isSaving = false) }
                        _events.emit(CreateSportEventUiEvent.ShowLoadError)
                        return@launch
                    }
                    handleSaveResult(saveEditableSportEventUseCase(sportEventId, baseDraft))
                }

                else -> {
                    // Standalone and club event creation share this path. organizingClubId comes
                    // from the state and is set by startCreateClubEvent.
                    val result = createSportEventUseCase(
                        baseDraft.toSportEventDraft(
                            organizingClubId = current.organizingClubId,
                            timeZoneId = current.timeZoneId.trim().takeIf {
                                // Only standalone creation sends its zone. A club event is sent
                                // with a null zone id, even though the form scheduled it in the
                                // club's zone.
                                current.mode == SportEventFormMode.CreateSportEvent
                            },
                        ),
                    )
                    // The flag is cleared before the event is emitted, so the form is editable
                    // again by the time the screen reacts.
                    _uiState.update { it.copy(isSaving = false) }

                    when (result) {
                        is CreateSportEventResult.Success -> {
                            _events.emit(CreateSportEventUiEvent.SportEventCreated)
                        }

                        CreateSportEventResult.NetworkError -> {
                            _events.emit(CreateSportEventUiEvent.ShowNetworkError)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the sports list once, from init. Both an empty list and a network error clear the
     * loading flag and emit ShowNetworkError.
     */
    private fun loadActiveSports() {
        viewModelScope.launch {
            when (val result = getActiveSportsUseCase()) {
                is GetActiveSportsResult.Success -> {
                    if (result.sports.isEmpty()) {
                        _uiState.update { it.copy(isLoadingSports = false) }
                        _events.emit(CreateSportEventUiEvent.ShowNetworkError)
                        return@launch
                    }

                    // If a sport is already chosen, it is replaced by the list entry with the same
                    // id when there is one, and kept as is when there is not. With no prior
                    // choice, the first sport is selected.
                    _uiState.update { previous ->
                        val selectedSport = previous.sport
                            ?.let { selected -> result.sports.firstOrNull { it.id == selected.id } ?: selected }
                            ?: result.sports.first()

                        previous.copy(
                            availableSports = result.sports,
                            sport = selectedSport,
                            isLoadingSports = false,
                            participantMode = if (previous.sport == null) {
                                // The sport's defaults are applied only when no sport was chosen
                                // before, so modes set by a start method or by the user are not
                                // overwritten.
                                selectedSport.defaultParticipantMode
                            } else {
                                previous.participantMode
                            },
                            resultType = if (previous.sport == null) {
                                selectedSport.defaultResultType
                            } else {
                                previous.resultType
                            },
                        )
                    }
                    validateCurrentState()
                }
                GetActiveSportsResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isLoadingSports = false,
                        )
                    }
                    _events.emit(CreateSportEventUiEvent.ShowNetworkError)
                }
            }
        }
    }

    /**
     * Reads one snapshot, computes every field error from it, and then writes the errors and
     * canSubmit together. canSubmit needs a chosen sport and no errors at all.
     */
    private fun validateCurrentState() {
        val current = _uiState.value
        val date = current.date.toLocalDateOrNull()
        val startTime = current.startTime.toLocalTimeOrNull()

        // Checks run in order and the first match wins: blank, then unparsable, then a past date
        // in the two create modes, then a future date and time for a finished event. Edit mode
        // accepts past dates.
        val dateError = when {
            current.date.isBlank() -> SportEventFieldError.Required
            date == null -> SportEventFieldError.InvalidDate
            (current.mode == SportEventFormMode.CreateSportEvent ||
                    current.mode == SportEventFormMode.CreateClubEvent) &&
                    date < today(current.scheduleTimeZone()) -> SportEventFieldError.PastDate
            // date is known to be non-null here, because the null case was handled above.
            current.isFinishedEvent && startTime != null &&
                    isFutureDateTime(date, startTime, current.scheduleTimeZone()) -> SportEventFieldError.FutureDate
            else -> null
        }

        // A time that does not exist in the schedule zone is reported as NonexistentTime before
        // the minute-step and not-in-the-past checks are applied.
        val startTimeError = when {
            current.startTime.isBlank() -> SportEventFieldError.Required
            startTime == null -> SportEventFieldError.InvalidTime
            date != null && !sportEventLocalTimeExists(
                date = date,
                time = startTime,
                timeZone = current.scheduleTimeZone(),
            ) -> SportEventFieldError.NonexistentTime
            date != null && !isSelectableStartTime(
                date = date,
                startTime = startTime,
                allowPastTimes = current.isFinishedEvent,
                timeZone = current.scheduleTimeZone(),
            ) -> SportEventFieldError.InvalidTime
            else -> null
        }

        // Club rounds may have an empty location. Every other form requires one, and whitespace
        // counts as empty.
        val locationError = if (!current.isClubRound && current.location.isBlank()) {
            SportEventFieldError.Required
        } else {
            null
        }

        // Yields Required only when the chosen sport needs a custom name and the typed name is
        // blank. With no sport chosen it yields null.
        val customSportNameError = current.sport
            ?.takeIf { it.requiresCustomName() && current.customSportName.isBlank() }
            ?.let { SportEventFieldError.Required }

        // The zone is checked only when the form uses a standalone zone. Other modes fall back
        // silently in scheduleTimeZone.
        val timeZoneError = if (
            current.usesStandaloneTimeZone() &&
            validStandaloneTimeZone(current.timeZoneId) == null
        ) {
            SportEventFieldError.InvalidTimeZone
        } else {
            null
        }

        _uiState.update {
            it.copy(
                dateError = dateError,
                startTimeError = startTimeError,
                timeZoneError = timeZoneError,
                locationError = locationError,
                customSportNameError = customSportNameError,
                canSubmit = current.sport != null &&
                        dateError == null &&
                        startTimeError == null &&
                        timeZoneError == null &&
                        locationError == null &&
                        customSportNameError == null,
            )
        }
    }

    /**
     * Trims the text and returns null when LocalDate.parse rejects it with
     * IllegalArgumentException.
     */
    private fun String.toLocalDateOrNull(): LocalDate? =
        try {
            LocalDate.parse(trim())
        } catch (exception: IllegalArgumentException) {
            null
        }

    /**
     * Same as the date parser. A time that does not parse leaves startTime null, and validation
     * reports InvalidTime.
     */
    private fun String.toLocalTimeOrNull(): LocalTime? =
        try {
            LocalTime.parse(trim())
        } catch (exception: IllegalArgumentException) {
            null
        }

    /**
     * NotFound is shown to the user as a network error, the same as NetworkError.
     */
    private suspend fun handleCreateClubRoundResult(result: CreateClubRoundResult) {
        _uiState.update { it.copy(isSaving = false) }

        when (result) {
            is CreateClubRoundResult.Success -> {
                _events.emit(CreateSportEventUiEvent.SportEventCreated)
            }

            CreateClubRoundResult.NetworkError,
            CreateClubRoundResult.NotFound,
            -> {
                _events.emit(CreateSportEventUiEvent.ShowNetworkError)
            }
        }
    }

    /**
     * A successful edit emits SportEventSaved, not SportEventCreated, so the screen can tell a
     * save from a create.
     */
    private suspend fun handleSaveResult(result: SaveEditableSportEventResult) {
        _uiState.update { it.copy(isSaving = false) }

        when (result) {
            SaveEditableSportEventResult.Success -> {
                _events.emit(CreateSportEventUiEvent.SportEventSaved)
            }

            SaveEditableSportEventResult.NetworkError,
            SaveEditableSportEventResult.NotFound,
            -> {
                _events.emit(CreateSportEventUiEvent.ShowNetworkError)
            }
        }
    }

    /**
     * The arguments are positional, so they rely on the parameter order of SportEventDraft.
     * Swapping two String parameters, such as location and notes, would still compile.
     */
    private fun SportEventFormDraft.toSportEventDraft(
        organizingClubId: Int?,
        timeZoneId: String?,
    ): SportEventDraft =
        SportEventDraft(
            sportInfo,
            date,
            startTime,
            location,
            locationPoint,
            notes,
            customSportName,
            participantMode,
            resultType,
            organizingClubId,
            timeZoneId,
        )

    /**
     * SportEventMinuteStep sets the five-minute grid for start times and for rounding up the
     * earliest time allowed today.
     */
    private companion object {
        const val CustomSportNameMaxLength = 80
        const val MinutesPerHour = 60
        const val SportEventLocationMaxLength = 40
        const val SportEventMinuteStep = 5

        // Uses the device zone when it passes validStandaloneTimeZone, and Europe/Madrid
        // otherwise. Reading the system zone is wrapped in runCatching, so a failure there becomes
        // null and then the fallback.
        fun newCreateState(): CreateSportEventUiState {
            val systemTimeZoneId = runCatching {
                TimeZone.currentSystemDefault().id
            }.getOrNull()
            val timeZoneId = defaultStandaloneTimeZoneId(systemTimeZoneId)
            val defaultDateTime = defaultCreateDateTime(TimeZone.of(timeZoneId))

            return CreateSportEventUiState(
                date = defaultDateTime.date.toString(),
                startTime = defaultDateTime.time.toString(),
                timeZoneId = timeZoneId,
            )
        }

        // Returns the calendar date now in the given zone, which can differ from the device's
        // date.
        fun today(timeZone: TimeZone = TimeZone.currentSystemDefault()): LocalDate =
            now(timeZone).date

        // Checks the minute step first, even for finished events. It then accepts any time on a
        // day other than today, since past dates are handled by dateError. For today it requires
        // the time to be no earlier than now rounded up to the step.
        fun isSelectableStartTime(
            date: LocalDate,
            startTime: LocalTime,
            allowPastTimes: Boolean = false,
            timeZone: TimeZone = TimeZone.currentSystemDefault(),
        ): Boolean {
            if (startTime.minute % SportEventMinuteStep != 0) return false
            if (allowPastTimes) return true

            val now = now(timeZone)
            if (date != now.date) return true

            // For example, 14:10 gives 14 * 60 + 10 = 850, which is compared with the rounded
            // minute of the current time.
            val selectedMinuteOfDay = startTime.hour * MinutesPerHour + startTime.minute
            return selectedMinuteOfDay >= now.minimumSelectableMinuteOfDay()
        }

        // Every time check here reads Clock.System, so the same form can become valid or invalid
        // as time passes.
        fun now(timeZone: TimeZone = TimeZone.currentSystemDefault()): LocalDateTime =
            Clock.System.now().toLocalDateTime(timeZone)

        // Compares the dates first and uses the time only when the date is today. For example, a
        // time later today counts as future, and any time on a past day does not.
        fun isFutureDateTime(
            date: LocalDate,
            startTime: LocalTime,
            timeZone: TimeZone = TimeZone.currentSystemDefault(),
        ): Boolean {
            val now = now(timeZone)
            if (date != now.date) return date > now.date
            return startTime > now.time
        }

        // Current minute of the day rounded up to the next minute step.
        fun LocalDateTime.minimumSelectableMinuteOfDay(): Int {
            // For example, at 14:07 the minute of day is 847. (847 + 4) / 5 * 5 = 850, so 14:10 is
            // the earliest time allowed.
            val minuteOfDay = time.hour * MinutesPerHour + time.minute
            return (minuteOfDay + SportEventMinuteStep - 1) / SportEventMinuteStep * SportEventMinuteStep
        }
    }
}

/**
 * Used to split an hour count into whole days and an hour of the day when proposing a start time.
 */
private const val EventHoursPerDay = 24
/**
 * Limits the search to 48 hourly candidates, two days ahead.
 */
private const val MaximumProposedHourSearch = 48

/**
 * Accepts the device id only if it passes the standalone rules, so a null id, a fixed-offset id or
 * an unknown id all give Europe/Madrid.
 */
internal fun defaultStandaloneTimeZoneId(deviceTimeZoneId: String?): String =
    deviceTimeZoneId
        ?.takeIf { validStandaloneTimeZone(it) != null }
        ?: "Europe/Madrid"

/**
 * A standalone zone is validated and falls back to Europe/Madrid if invalid. Edit, club round and
 * club event forms use their stored id without the slash rule and with the same fallback. Any
 * other mode uses the device zone.
 */
internal fun CreateSportEventUiState.scheduleTimeZone(): TimeZone =
    when {
        usesStandaloneTimeZone() ->
            validStandaloneTimeZone(timeZoneId) ?: TimeZone.of("Europe/Madrid")

        mode == SportEventFormMode.Edit ||
                mode == SportEventFormMode.CreateClubRound ||
                mode == SportEventFormMode.CreateClubEvent ->
            runCatching { TimeZone.of(timeZoneId) }
                .getOrElse { TimeZone.of("Europe/Madrid") }

        else ->
            TimeZone.currentSystemDefault()
    }
/**
 * && binds tighter than ||, so the standalone flag matters only in edit mode. Standalone creation
 * always uses its own zone.
 */
internal fun CreateSportEventUiState.usesStandaloneTimeZone(): Boolean =
    mode == SportEventFormMode.CreateSportEvent ||
        mode == SportEventFormMode.Edit && isStandaloneEvent

// Only "UTC" or region-style ids (containing '/') are accepted.
internal fun validStandaloneTimeZone(timeZoneId: String): TimeZone? {
    // Trims the id first, so " UTC " counts as UTC. The trimmed id is the one passed to
    // TimeZone.of.
    val trimmed = timeZoneId.trim()

    // For example, "+02:00" is rejected here because it is neither UTC nor contains a slash.
    if (trimmed != "UTC" && '/' !in trimmed) return null

    return runCatching { TimeZone.of(trimmed) }.getOrNull()
}

// Proposes the next whole hour that exists in the zone and lies after now.
internal fun defaultCreateDateTime(
    timeZone: TimeZone,
    now: Instant = Clock.System.now(),
): LocalDateTime {
    // The search starts from the local wall-clock hour in the target zone.
    val localNow = now.toLocalDateTime(timeZone)

    // Candidates go up one hour at a time from the next hour. For example, at 23:30 the first
    // candidate is 00:00 on the next day (totalHours 24 gives one extra day and hour 0), and the
    // second is 01:00.
    repeat(MaximumProposedHourSearch) { offset ->
        val totalHours = localNow.hour + offset + 1
        val candidate = LocalDateTime(
            date = localNow.date.plus(totalHours / EventHoursPerDay, DateTimeUnit.DAY),
            time = LocalTime(hour = totalHours % EventHoursPerDay, minute = 0),
        )

        // Hours that sportEventLocalTimeExists rejects for this zone are skipped, and the next
        // hour is tried.
        val exists = sportEventLocalTimeExists(candidate.date, candidate.time, timeZone)

        // The instant check also rejects any candidate that does not map to a moment after now in
        // the zone.
        if (exists && candidate.toInstant(timeZone) > now) {
            return candidate
        }
    }

    // Throws IllegalStateException only when none of the 48 candidates passes both checks.
    error("No valid event hour found in time zone ${timeZone.id}")
}
