/*
 * Collects a sport event result of the given type and reports it through onResultChanged as a
 * SportEventResultSubmission, or as null while the input is incomplete or invalid. The entry
 * composable picks an editor by result type. None emits a fixed submission. Score and Sets share a
 * two-field editor. Distance and Ranking use per-participant text fields, and Time uses
 * per-participant hour, minute and second wheels. Each editor keeps its input in remembered state,
 * rebuilds the submission on every recomposition and emits it from a LaunchedEffect keyed on that
 * submission. Participants are matched to stored results by a string key built from the user id or
 * the guest ordinal.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.PririVikWheelPicker
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantResult
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * Inclusive upper bound for a Distance value in parseIndividualResult. It is internal, so other
 * files in the module can read it.
 */
internal const val MaximumStoredResult = 8_388_607L
/**
 * Options for the HH wheel. Two digits at most, so each option fits the two-character padding in
 * DurationPartSelector.
 */
private val DurationHours = 0..99
/**
 * Options shared by the MM and SS wheels.
 */
private val DurationMinutesAndSeconds = 0..59

/**
 * Lays out the editor for resultType in a full-width column. Score and Sets only use the home and
 * away labels and suggestions, while Distance, Ranking and Time only use participants and
 * initialResults.
 */
@Composable
fun SportEventResultEditor(
    resultType: SportEventResultType,
    participants: List<SportEventResultParticipantOption>,
    homeLabel: String,
    awayLabel: String,
    enabled: Boolean,
    onResultChanged: (SportEventResultSubmission?) -> Unit,
    modifier: Modifier = Modifier,
    initialResults: List<SportEventParticipantResult> = emptyList(),
    suggestedHomeScore: Int? = null,
    suggestedAwayScore: Int? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start
    ) {
        when (resultType) {
            SportEventResultType.None -> {
                // Keyed on resultType, so None is reported once when this branch is entered, not
                // on every recomposition.
                LaunchedEffect(resultType) { onResultChanged(SportEventResultSubmission.None) }
                Text(
                    text = translatedString(TranslationKey.SportEventResultNoDataRequired),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Score fields start from the suggested scores, if any.
            SportEventResultType.Score -> ScoreResultEditor(
                resultType = resultType,
                homeLabel = homeLabel,
                awayLabel = awayLabel,
                enabled = enabled,
                suggestedHomeScore = suggestedHomeScore,
                suggestedAwayScore = suggestedAwayScore,
                onResultChanged = onResultChanged
            )
            // Sets deliberately gets no suggestions, so both fields start empty.
            SportEventResultType.Sets -> ScoreResultEditor(
                resultType = resultType,
                homeLabel = homeLabel,
                awayLabel = awayLabel,
                enabled = enabled,
                suggestedHomeScore = null,
                suggestedAwayScore = null,
                onResultChanged = onResultChanged
            )
            // All three per-participant types go to IndividualResultEditor, which hands Time on to
            // TimeResultEditor.
            SportEventResultType.Time,
            SportEventResultType.Distance,
            SportEventResultType.Ranking -> IndividualResultEditor(
                resultType = resultType,
                participants = participants,
                enabled = enabled,
                onResultChanged = onResultChanged,
                initialResults = initialResults
            )
        }
    }
}

/**
 * Edits a home/away pair of whole numbers. Each field follows its suggested score until the user
 * types into it, and the pair is reported as a Score or Sets submission once both fields parse.
 */
@Composable
private fun ScoreResultEditor(
    resultType: SportEventResultType,
    homeLabel: String,
    awayLabel: String,
    enabled: Boolean,
    suggestedHomeScore: Int?,
    suggestedAwayScore: Int?,
    onResultChanged: (SportEventResultSubmission?) -> Unit
) {
    // State is keyed on resultType, so switching between Score and Sets clears both fields and
    // both manual-edit flags.
    var home by remember(resultType) { mutableStateOf("") }
    var away by remember(resultType) { mutableStateOf("") }
    var homeManuallyEdited by remember(resultType) { mutableStateOf(false) }
    var awayManuallyEdited by remember(resultType) { mutableStateOf(false) }

    // Runs again whenever the suggestion or the flag changes. While the field is not manually
    // edited, it mirrors the suggestion: 3 becomes "3" and null becomes "".
    LaunchedEffect(suggestedHomeScore, homeManuallyEdited) {
        if (!homeManuallyEdited) home = suggestedHomeScore?.toString().orEmpty()
    }
    LaunchedEffect(suggestedAwayScore, awayManuallyEdited) {
        if (!awayManuallyEdited) away = suggestedAwayScore?.toString().orEmpty()
    }

    // Both fields must parse, otherwise the result is null. ResultNumberField keeps at most 6
    // digits, so the largest value, 999999, always fits in an Int. Any other result type also
    // yields null.
    val submission = when {
        home.toIntOrNull() == null || away.toIntOrNull() == null -> null
        resultType == SportEventResultType.Score -> {
            SportEventResultSubmission.Score(home.toInt(), away.toInt())
        }
        resultType == SportEventResultType.Sets -> {
            SportEventResultSubmission.Sets(home.toInt(), away.toInt())
        }
        else -> null
    }

    // Restarts only when submission is no longer equal to the previous key, so the callback is not
    // invoked on recompositions that leave the result unchanged.
    LaunchedEffect(submission) {
        onResultChanged(submission)
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        // Clearing a field clears its manual flag and puts the suggestion back. For example, with
        // a suggestion of 2, deleting a typed "5" shows "2" again, and the effect resumes
        // following later suggestions.
        ResultNumberField(
            value = home,
            onValueChanged = {
                homeManuallyEdited = it.isNotEmpty()
                home = it.ifEmpty { suggestedHomeScore?.toString().orEmpty() }
            },
            label = homeLabel,
            enabled = enabled,
            modifier = Modifier.weight(1f)
        )
        ResultNumberField(
            value = away,
            onValueChanged = {
                awayManuallyEdited = it.isNotEmpty()
                away = it.ifEmpty { suggestedAwayScore?.toString().orEmpty() }
            },
            label = awayLabel,
            enabled = enabled,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Edits Distance or Ranking values as text, one field per participant, plus a "no result" checkbox
 * for each. It reports an Individual submission only when every participant has a valid value or
 * is marked as having no result.
 */
@Composable
private fun IndividualResultEditor(
    resultType: SportEventResultType,
    participants: List<SportEventResultParticipantOption>,
    enabled: Boolean,
    onResultChanged: (SportEventResultSubmission?) -> Unit,
    initialResults: List<SportEventParticipantResult>
) {
    // Only Distance and Ranking are handled below this point.
    if (resultType == SportEventResultType.Time) {
        TimeResultEditor(participants, enabled, onResultChanged, initialResults)
        return
    }

    // Starting text for each participant is the matching initial result's value as a string, or ""
    // when there is no match or the value is null. Keyed on the inputs, so a new participant list
    // or new initial results discard any edits.
    val valuesByParticipant = remember(resultType, participants, initialResults) {
        mutableStateMapOf<String, String>().apply {
            participants.forEach { participant ->
                put(
                    participant.identifier(),
                    initialResults.firstOrNull { it.identifier() == participant.identifier() }
                        ?.value
                        ?.toString()
                        .orEmpty()
                )
            }
        }
    }
    // A participant starts as "no result" when results are not allowed for them, or when a stored
    // result exists with a null value.
    val withoutResultByParticipant = remember(resultType, participants, initialResults) {
        mutableStateMapOf<String, Boolean>().apply {
            participants.forEach { participant ->
                val initial = initialResults.firstOrNull { result ->
                    result.identifier() == participant.identifier()
                }
                put(
                    participant.identifier(),
                    !participant.resultAllowed || (initial != null && initial.value == null)
                )
            }
        }
    }

    // Participants marked as having no result contribute a null value. Any other entry must parse,
    // and blank or rejected text is dropped by mapNotNull, leaving the list shorter than
    // participants.
    val results = participants.mapNotNull { participant ->
        val identifier = participant.identifier()
        if (withoutResultByParticipant[identifier] == true) {
            SportEventParticipantResult(participant.userId, participant.guestOrdinal, null)
        } else valuesByParticipant[identifier]
            ?.parseIndividualResult(resultType)
            ?.let { value ->
                SportEventParticipantResult(participant.userId, participant.guestOrdinal, value)
            }
    }
    // Duplicate ranks are checked only among non-null values. For example, ranks 1, 2, 2 give 3
    // values but 2 distinct ones, so the ranking is invalid. Participants without a result never
    // cause a clash.
    val rankingValues = results.mapNotNull(SportEventParticipantResult::value)
    val validRanking = resultType != SportEventResultType.Ranking ||
        rankingValues.distinct().size == rankingValues.size
    // A submission requires at least one participant and one entry per participant. For example,
    // with 3 participants and one blank field, there are 2 results and the submission is null.
    val submission = results
        .takeIf { participants.isNotEmpty() && it.size == participants.size && validRanking }
        ?.let { SportEventResultSubmission.Individual(resultType, it) }

    LaunchedEffect(submission) {
        onResultChanged(submission)
    }

    participants.forEach { participant ->
        val participantResultDisabled = withoutResultByParticipant[participant.identifier()] == true
        Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)) {
            // The field is disabled when the whole editor is disabled, when results are not
            // allowed for the participant, or while the participant is marked as having no result.
            OutlinedTextField(
                value = valuesByParticipant[participant.identifier()].orEmpty(),
                onValueChange = { value ->
                    valuesByParticipant[participant.identifier()] = value.sanitizeIndividualValue(resultType)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled && participant.resultAllowed && !participantResultDisabled,
                label = { Text(text = participant.displayName) },
                supportingText = { Text(text = translatedString(resultType.inputHintKey())) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            // Checking the box clears the text. Unchecking it leaves the field empty, so a value
            // must be typed again before the submission can be complete.
            NoResultCheckbox(
                checked = participantResultDisabled,
                enabled = enabled && participant.resultAllowed,
                onCheckedChange = { checked ->
                    withoutResultByParticipant[participant.identifier()] = checked
                    if (checked) valuesByParticipant[participant.identifier()] = ""
                }
            )
        }
    }
}

/**
 * Time variant of the individual editor. Each participant gets three wheels, and the chosen
 * duration is converted with DurationSelection.toStoredValue. A separate map records whether a
 * time was actually entered.
 */
@Composable
private fun TimeResultEditor(
    participants: List<SportEventResultParticipantOption>,
    enabled: Boolean,
    onResultChanged: (SportEventResultSubmission?) -> Unit,
    initialResults: List<SportEventParticipantResult>
) {
    // A stored value is turned back into wheel positions through
    // DurationSelection.fromStoredValue. Without a stored value, a default DurationSelection is
    // used.
    val valuesByParticipant = remember(participants, initialResults) {
        mutableStateMapOf<String, DurationSelection>().apply {
            participants.forEach { participant ->
                put(
                    participant.identifier(),
                    initialResults.firstOrNull { it.identifier() == participant.identifier() }
                        ?.value
                        ?.let(DurationSelection.Companion::fromStoredValue)
                        ?: DurationSelection()
                )
            }
        }
    }
    // A time only counts as entered once it was loaded or picked by the user.
    val editedParticipants = remember(participants, initialResults) {
        mutableStateMapOf<String, Boolean>().apply {
            participants.forEach { participant ->
                put(
                    participant.identifier(),
                    initialResults.firstOrNull { it.identifier() == participant.identifier() }?.value != null
                )
            }
        }
    }
    // Same starting rule as in IndividualResultEditor: the participant starts as "no result" when
    // results are not allowed or a stored result is null.
    val withoutResultByParticipant = remember(participants, initialResults) {
        mutableStateMapOf<String, Boolean>().apply {
            participants.forEach { participant ->
                val initial = initialResults.firstOrNull { result ->
                    result.identifier() == participant.identifier()
                }
                put(
                    participant.identifier(),
                    !participant.resultAllowed || (initial != null && initial.value == null)
                )
            }
        }
    }

    // "No result" takes priority. After that, only edited participants produce a value, and
    // untouched ones are dropped, which keeps the submission null until every participant is
    // handled.
    val results = participants.mapNotNull { participant ->
        val identifier = participant.identifier()
        when {
            withoutResultByParticipant[identifier] == true -> SportEventParticipantResult(
                participant.userId,
                participant.guestOrdinal,
                null
            )
            editedParticipants[identifier] == true -> valuesByParticipant[identifier]?.let { duration ->
                SportEventParticipantResult(
                    participant.userId,
                    participant.guestOrdinal,
                    duration.toStoredValue()
                )
            }
            else -> null
        }
    }
    // Duplicate times are allowed, so there is no uniqueness check like the one for Ranking.
    val submission = results
        .takeIf { participants.isNotEmpty() && it.size == participants.size }
        ?.let { SportEventResultSubmission.Individual(SportEventResultType.Time, it) }

    LaunchedEffect(submission) {
        onResultChanged(submission)
    }

    // The fallback covers an identifier that is missing from the map.
    participants.forEach { participant ->
        val duration = valuesByParticipant[participant.identifier()]
            ?: DurationSelection()
        val participantResultDisabled = withoutResultByParticipant[participant.identifier()] == true
        Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)) {
            Text(
                text = participant.displayName,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                // Shared enabled state for all three wheels of this participant.
                val controlsEnabled = enabled && participant.resultAllowed && !participantResultDisabled
                // Each selection copies the duration read during this composition, then marks the
                // participant as edited. Picking "00" still counts as an entered time.
                DurationPartSelector(
                    label = "HH",
                    value = duration.hours,
                    options = DurationHours,
                    enabled = controlsEnabled,
                    modifier = Modifier.weight(1f),
                    onSelected = {
                        valuesByParticipant[participant.identifier()] = duration.copy(hours = it)
                        editedParticipants[participant.identifier()] = true
                    }
                )
                DurationPartSelector(
                    label = "MM",
                    value = duration.minutes,
                    options = DurationMinutesAndSeconds,
                    enabled = controlsEnabled,
                    modifier = Modifier.weight(1f),
                    onSelected = {
                        valuesByParticipant[participant.identifier()] = duration.copy(minutes = it)
                        editedParticipants[participant.identifier()] = true
                    }
                )
                DurationPartSelector(
                    label = "SS",
                    value = duration.seconds,
                    options = DurationMinutesAndSeconds,
                    enabled = controlsEnabled,
                    modifier = Modifier.weight(1f),
                    onSelected = {
                        valuesByParticipant[participant.identifier()] = duration.copy(seconds = it)
                        editedParticipants[participant.identifier()] = true
                    }
                )
            }
            NoResultCheckbox(
                checked = participantResultDisabled,
                enabled = enabled && participant.resultAllowed,
                onCheckedChange = { checked ->
                    withoutResultByParticipant[participant.identifier()] = checked
                    if (checked) {
                        // Resetting both the duration and the edited flag means that unchecking
                        // the box requires picking a time again.
                        valuesByParticipant[participant.identifier()] = DurationSelection()
                        editedParticipants[participant.identifier()] = false
                    }
                }
            )
        }
    }
}

/**
 * A checkbox with the translated "no result" label beside it. Its state is fully controlled by the
 * caller.
 */
@Composable
private fun NoResultCheckbox(
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled
        )
        Text(
            text = translatedString(TranslationKey.SportEventResultNone),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * One labelled wheel for a single part of a duration. Numbers are shown as zero-padded strings and
 * turned back into Int values on selection.
 */
@Composable
private fun DurationPartSelector(
    label: String,
    value: Int,
    options: IntRange,
    enabled: Boolean,
    modifier: Modifier,
    onSelected: (Int) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium
        )
        // For example, 0..59 becomes "00" through "59". The value is padded the same way on the
        // next line, so it matches one of these strings.
        val formattedOptions = ((options.first)..(options.last)).map { option ->
            option.toString().padStart(2, '0')
        }
        // The selected text is parsed back with toInt. This works because every option is produced
        // from an Int.
        PririVikWheelPicker(
            value = value.toString().padStart(2, '0'),
            options = formattedOptions,
            onOptionSelected = { selected -> onSelected(selected.toInt()) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            shape = RoundedCornerShape(24.dp)
        )
    }
}

@Composable
private fun ResultNumberField(
    value: String,
    onValueChanged: (String) -> Unit,
    label: String,
    enabled: Boolean,
    modifier: Modifier
) {
    // Keeps only the digits, up to 6 of them. For example, "12a345678" becomes "123456".
    OutlinedTextField(
        value = value,
        onValueChange = { newValue ->
            onValueChanged(newValue.filter(Char::isDigit).take(6))
        },
        modifier = modifier,
        enabled = enabled,
        label = { Text(text = label, maxLines = 1) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}

/**
 * Key for a participant option. It matches the key of its stored result in the maps above.
 */
private fun SportEventResultParticipantOption.identifier(): String =
    resultIdentifier(userId, guestOrdinal)

private fun SportEventParticipantResult.identifier(): String =
    resultIdentifier(userId, guestOrdinal)

/**
 * A positive userId gives "user:<id>". Otherwise the key is "guest:" plus the ordinal, or 0 when
 * the ordinal is null. For example, userId 0 with ordinal 2 gives "guest:2".
 */
private fun resultIdentifier(userId: Int, guestOrdinal: Int?): String =
    if (userId > 0) "user:$userId" else "guest:${guestOrdinal ?: 0}"

/**
 * Limits typed input per type: up to 7 digits for Distance and 6 for Ranking. Any other type
 * passes through unchanged.
 */
private fun String.sanitizeIndividualValue(type: SportEventResultType): String = when (type) {
    SportEventResultType.Distance -> filter(Char::isDigit).take(7)
    SportEventResultType.Ranking -> filter(Char::isDigit).take(6)
    else -> this
}

/**
 * Distance must lie in 0..MaximumStoredResult. Seven digits can exceed that bound, so for example
 * "9000000" is rejected here and yields null. Ranking must be positive, so "0" is rejected. Any
 * other type yields null.
 */
private fun String.parseIndividualResult(type: SportEventResultType): Long? = when (type) {
    SportEventResultType.Distance -> toLongOrNull()?.takeIf { it in 0..MaximumStoredResult }
    SportEventResultType.Ranking -> toLongOrNull()?.takeIf { it > 0 }
    else -> null
}

/**
 * Picks the hint shown under each individual field. Types without their own hint fall back to the
 * "no data required" text.
 */
private fun SportEventResultType.inputHintKey(): TranslationKey = when (this) {
    SportEventResultType.Time -> TranslationKey.SportEventResultTimeHint
    SportEventResultType.Distance -> TranslationKey.SportEventResultDistanceHint
    SportEventResultType.Ranking -> TranslationKey.SportEventResultRankingHint
    else -> TranslationKey.SportEventResultNoDataRequired
}
