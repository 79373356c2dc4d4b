/*
 * Renders the user-facing support form and an admin list-and-detail view over support requests,
 * both reading `uiState` from a Koin-provided `SupportViewModel`. The form keeps its text fields
 * in saveable local state keyed by the support type. It merges them into one string through
 * `buildSupportDescription`, gates the submit button with `canSubmitSupportForm` and the
 * stored-length cap, and passes a `SupportSubmission` to `viewModel.submit`. The admin route calls
 * `loadRequests` on entry and filters the loaded list by status on the device. Selecting a request
 * replaces the list with a detail panel, whose save button sends status, note and reply through
 * `viewModel.update`.
 */
package com.elvorix.pririvik.features.support.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.support.domain.SupportRequest
import com.elvorix.pririvik.features.support.domain.SupportResult
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportSubmission
import com.elvorix.pririvik.features.support.domain.SupportType
import org.koin.androidx.compose.koinViewModel

/**
 * Cap on the free description field, enforced both when typing and again in
 * `canSubmitSupportForm`.
 */
const val SupportDescriptionMaxLength = 500
/**
 * Cap applied separately to each of the two problem-only fields, "what happened" and "expected".
 */
const val SupportDetailMaxLength = 250
/**
 * Cap on the merged text from `buildSupportDescription`. Each user part is trimmed, so the user
 * text is at most 500 + 250 + 250 = 1000 characters. The two ":\n" suffixes and two "\n\n"
 * separators add 8 more, so this limit is exceeded only when the two translated labels together
 * run past 192 characters.
 */
const val SupportStoredDescriptionMaxLength = 1200

@Composable
fun SupportFormRoute(
    supportType: SupportType,
    contentPadding: PaddingValues,
    viewModel: SupportViewModel = koinViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on `supportType`, so switching between problem and suggestion starts all four fields
    // empty. With the same type, the values survive recreation.
    var subject by rememberSaveable(supportType) { mutableStateOf("") }
    var description by rememberSaveable(supportType) { mutableStateOf("") }
    var happened by rememberSaveable(supportType) { mutableStateOf("") }
    var expected by rememberSaveable(supportType) { mutableStateOf("") }

    // Runs on first composition and again each time `supportType` changes, not on ordinary
    // recomposition.
    LaunchedEffect(supportType) { viewModel.clearSubmission() }

    // Resolved once so the same strings serve as the field labels and are written into the merged
    // description. The submitted text therefore carries labels in the current UI language.
    val happenedLabel = translatedString(TranslationKey.SupportWhatHappened)
    val expectedLabel = translatedString(TranslationKey.SupportExpected)
    // Recomputed on every recomposition, so after each keystroke. This one value is both
    // length-checked and submitted, so the check always matches what is sent.
    val fullDescription = buildSupportDescription(
        description = description,
        happened = happened,
        expected = expected,
        type = supportType,
        happenedLabel = happenedLabel,
        expectedLabel = expectedLabel
    )

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 20.dp,
            top = contentPadding.calculateTopPadding() + 20.dp,
            end = 20.dp,
            bottom = contentPadding.calculateBottomPadding() + 20.dp
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The whole form is one lazy item; `widthIn` keeps it at most 640dp wide on large screens.
        item {
            Column(
                modifier = Modifier.widthIn(max = 640.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = translatedString(
                        if (supportType == SupportType.Problem) TranslationKey.SupportReportProblem else TranslationKey.SupportSendSuggestion
                    ),
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = translatedString(
                        if (supportType == SupportType.Problem) TranslationKey.SupportProblemHint else TranslationKey.SupportSuggestionHint
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Fields and button lock while a send is in flight, and stay locked for as long as
                // `state.sentId` is non-null.
                val editable = !state.isSending && state.sentId == null
                OutlinedTextField(
                    value = subject,
                    onValueChange = { if (it.length <= 50) subject = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = editable,
                    label = { Text(translatedString(TranslationKey.SupportSubject)) },
                    singleLine = true
                )
                OutlinedTextField(
                    value = description,
                    onValueChange = { if (it.length <= SupportDescriptionMaxLength) description = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = editable,
                    label = { Text(translatedString(TranslationKey.SupportDescription)) },
                    supportingText = { Text("${description.length}/$SupportDescriptionMaxLength") },
                    minLines = 4
                )
                // For a suggestion these fields are hidden. Any text left in `happened`/`expected`
                // from earlier stays in state, but `buildSupportDescription` and
                // `canSubmitSupportForm` ignore it.
                if (supportType == SupportType.Problem) {
                    OutlinedTextField(
                        value = happened,
                        onValueChange = { if (it.length <= SupportDetailMaxLength) happened = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = editable,
                        label = { Text(happenedLabel) },
                        supportingText = { Text("${happened.length}/$SupportDetailMaxLength") },
                        minLines = 2
                    )
                    OutlinedTextField(
                        value = expected,
                        onValueChange = { if (it.length <= SupportDetailMaxLength) expected = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = editable,
                        label = { Text(expectedLabel) },
                        supportingText = { Text("${expected.length}/$SupportDetailMaxLength") },
                        minLines = 2
                    )
                }
                // The warning appears under the same condition that disables the submit button
                // below.
                if (fullDescription.length > SupportStoredDescriptionMaxLength)
                    Text(
                        translatedString(TranslationKey.SupportLengthError),
                        color = MaterialTheme.colorScheme.error
                    )
                // A sent id takes precedence. `Text` returns Unit, so the `?:` branch runs only
                // when `sentId` is null, and a send error shows only then.
                state.sentId?.let {
                    Text(
                        translatedString(TranslationKey.SupportSentFormat, mapOf("id" to "$it")),
                        color = MaterialTheme.colorScheme.primary
                    )
                } ?: state.sendError?.let {
                    Text(
                        translatedString(
                            when(it) {
                                // Rate limiting and invalid input get their own messages; every
                                // other result falls back to the generic send error.
                                SupportResult.RateLimited -> TranslationKey.SupportRateLimited
                                SupportResult.Invalid -> TranslationKey.SupportRequiredFields
                                else -> TranslationKey.SupportSendError
                            }
                        ),
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // Only the subject is trimmed here; `fullDescription` is already trimmed part by
                // part.
                Button(
                    onClick = {
                        viewModel.submit(
                            SupportSubmission(
                                type = supportType,
                                subject = subject.trim(),
                                description = fullDescription
                            )
                        )
                    },
                    enabled = editable &&
                        canSubmitSupportForm(supportType, subject, description, happened, expected) &&
                        fullDescription.length <= SupportStoredDescriptionMaxLength
                ) { Text(translatedString(TranslationKey.SupportSubmit)) }
            }
        }
    }
}

/**
 * Pure check with no Compose dependency. Example: a Problem with subject "Crash", empty
 * description and `happened` = "closes on save" returns true. The same input as a Suggestion
 * returns false because its description is blank. Length checks use untrimmed text, while
 * `isNotBlank` ignores whitespace, so a subject of spaces fails.
 */
fun canSubmitSupportForm(
    type: SupportType,
    subject: String,
    description: String,
    happened: String,
    expected: String
): Boolean =
    subject.isNotBlank() &&
        subject.length <= 50 &&
        description.length <= SupportDescriptionMaxLength &&
        if (type == SupportType.Suggestion) {
            // Suggestions need a non-blank description and never look at the two detail fields.
            description.isNotBlank()
        } else {
            // A problem report needs at least one of its three text fields filled in.
            happened.length <= SupportDetailMaxLength &&
                expected.length <= SupportDetailMaxLength &&
                (
                    description.isNotBlank() ||
                        happened.isNotBlank() ||
                        expected.isNotBlank()
                )
        }

/**
 * Builds the stored text by trimming each part, labelling the detail parts, dropping blank ones
 * and joining with a blank line. Example: description "  App froze ", `happened` "tapped save",
 * blank `expected`, labels "What happened"/"Expected" gives "App froze\n\nWhat happened:\ntapped
 * save". All-blank input gives "".
 */
fun buildSupportDescription(
    description: String,
    happened: String,
    expected: String,
    type: SupportType,
    happenedLabel: String,
    expectedLabel: String
): String = buildList {
        // The description is always added and then removed by the filter if blank, so an empty
        // description leaves no leading separator.
        add(description.trim())
        // Detail parts are only included for problems, whatever the two fields hold.
        if (type == SupportType.Problem) {
            if (happened.isNotBlank()) add("$happenedLabel:\n${happened.trim()}")
            if (expected.isNotBlank()) add("$expectedLabel:\n${expected.trim()}")
        }
    }.filter { it.isNotBlank() }.joinToString("\n\n")

/**
 * Admin view showing either the filterable request list or one request's detail, never both.
 */
@Composable
fun AdminSupportRoute(
    contentPadding: PaddingValues,
    viewModel: SupportViewModel = koinViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Only the id is saved; the request itself is looked up in the current list on each
    // recomposition. Reloaded data therefore shows in the detail panel. If the id is missing after
    // a reload, `selected` becomes null and the list returns.
    var selectedId by rememberSaveable { mutableStateOf<Int?>(null) }
    var filter by rememberSaveable { mutableStateOf<SupportStatus?>(null) }
    val selected = state.requests.firstOrNull { it.id == selectedId }
    // Loads once when the route enters composition; later loads come from the refresh button.
    LaunchedEffect(Unit) { viewModel.loadRequests() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 16.dp,
            top = contentPadding.calculateTopPadding() + 16.dp,
            end = 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 16.dp
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // `item` returns Unit, so `run` builds the list only when nothing is selected.
        selected?.let { item {
            SupportAdminDetail(
                request = it,
                isUpdating = state.isUpdating,
                updateError = state.updateError,
                updated = state.updated && state.updatedId == it.id,
                onBack = { selectedId = null },
                onSave = { status, note, message -> viewModel.update(it.id, status, note, message) }
            )
        } } ?: run {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        translatedString(TranslationKey.SupportAdminTitle),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge
                    )
                    // Refresh is disabled during a load so two loads are not started together.
                    IconButton(
                        onClick = { viewModel.loadRequests() },
                        enabled = !state.isLoading
                    ) { Icon(Icons.Filled.Refresh, null) }
                }
            }
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    SupportStatus.entries.forEach {
                        FilterChip(
                            selected = filter == it,
                            onClick = { filter = if (filter == it) null else it },
                            label = { Text(supportStatusLabel(it)) }
                        )
                    }
                }
            }
            if (state.loadError) item { Text(translatedString(TranslationKey.SupportLoadError)) }
            // Filtering is local and needs no reload; a null filter keeps all requests.
            val visible = state.requests.filter { filter == null || it.status == filter }
            // The empty message is held back while loading or after a load error, so it does not
            // contradict those states.
            if (!state.isLoading && visible.isEmpty() && !state.loadError)
                item { Text(translatedString(TranslationKey.SupportNoRequests)) }
            // Keying by request id keeps item identity stable when a reload reorders or replaces
            // the list.
            items(visible, key = { it.id }) { request ->
                adminSupportRequestItem(request, selectedId) { selectedId = it }
            }
        }
    }
}

@Composable
private fun SupportAdminDetail(
    request: SupportRequest,
    isUpdating: Boolean,
    updateError: Boolean,
    updated: Boolean,
    onBack: () -> Unit,
    onSave: (SupportStatus, String?, String?) -> Unit
) {
    // Re-initialised when the request or its stored status changes. After a reload that changes
    // the status, the chips show the stored value; otherwise the admin's unsaved choice is kept.
    var status by remember(request.id, request.status) { mutableStateOf(request.status) }
    var note by remember(request.id, request.internalNote) {
        mutableStateOf(request.internalNote.orEmpty())
    }
    // Keyed only on the request id, so a draft reply survives reloads of the same request.
    var publicMessage by remember(request.id) { mutableStateOf("") }
    // When `updated` turns true the draft is cleared. Unless status or note still differ, the save
    // button then disables again.
    LaunchedEffect(updated) { if (updated) publicMessage = "" }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            Text("#${request.id} · ${request.subject}", style = MaterialTheme.typography.titleMedium)
        }
        Text("${translatedString(TranslationKey.SupportAuthor)}: ${request.authorName} · ${request.createdAt.toSupportLocalTime()}")
        Text(supportTypeLabel(request.type), style = MaterialTheme.typography.labelMedium)
        // Shown only when the request has an impersonated user id, mapping the author's id to that
        // id.
        request.impersonatedUserId?.let {
            Text(
                "ID ${request.authorId} → ID $it",
                style = MaterialTheme.typography.labelSmall
            )
        }
        Text(request.description, style = MaterialTheme.typography.bodyMedium)
        SupportActivityTimeline(request.activities)
        // Null platform or version is skipped; with both null the text is empty.
        Text(
            listOfNotNull(request.platform, request.appVersion).joinToString(" · "),
            style = MaterialTheme.typography.labelSmall
        )
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            SupportStatus.entries.forEach {
                FilterChip(
                    selected = status == it,
                    onClick = { status = it },
                    label = { Text(supportStatusLabel(it)) }
                )
            }
        }
        // Same 1000-character drop-on-overflow rule as the reply field, but without a counter.
        OutlinedTextField(
            value = note,
            onValueChange = { if (it.length <= 1_000) note = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(translatedString(TranslationKey.SupportInternalNote)) },
            minLines = 3
        )
        OutlinedTextField(
            value = publicMessage,
            onValueChange = { if (it.length <= 1_000) publicMessage = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(translatedString(TranslationKey.SupportPublicReply)) },
            supportingText = { Text("${publicMessage.length}/1000") },
            minLines = 3
        )
        if (updateError) Text(
            translatedString(TranslationKey.SupportUpdateError),
            color = MaterialTheme.colorScheme.error
        )
        if (updated) Text(
            translatedString(TranslationKey.SupportUpdated),
            color = MaterialTheme.colorScheme.primary
        )
        // A blank note is sent as null, untrimmed when non-blank; the reply is trimmed and sent as
        // null when blank. Saving is enabled by any change: clearing an existing note enables it
        // and sends null for the note.
        Button(
            onClick = {
                onSave(status, note.takeIf { it.isNotBlank() }, publicMessage.trim().takeIf { it.isNotBlank() })
            },
            enabled = !isUpdating && (
                status != request.status ||
                    note != request.internalNote.orEmpty() ||
                    publicMessage.isNotBlank()
            )
        ) { Text(translatedString(TranslationKey.SupportSave)) }
    }
}

/**
 * The `when` covers all four `SupportStatus` entries with no else branch, so adding a status fails
 * compilation here until it gets a key.
 */
@Composable
fun supportStatusLabel(status: SupportStatus): String =
    translatedString(when (status) {
        SupportStatus.New -> TranslationKey.SupportStatusNew
        SupportStatus.InReview -> TranslationKey.SupportStatusInReview
        SupportStatus.Resolved -> TranslationKey.SupportStatusResolved
        SupportStatus.Discarded -> TranslationKey.SupportStatusDiscarded
    })

/**
 * Every type other than Problem gets the suggestion label.
 */
@Composable
fun supportTypeLabel(type: SupportType): String = translatedString(
    if (type == SupportType.Problem) TranslationKey.SupportTypeProblem else TranslationKey.SupportTypeSuggestion
)
