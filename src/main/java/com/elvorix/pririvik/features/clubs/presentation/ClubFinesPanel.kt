/*
 * Draws the fines screen from ClubsUiState and turns every change into a ClubFinesMutation handed
 * to ClubFinesActions.onMutation. Season and status choices go through their own actions, so
 * loaded data, filters and saving flags all live in the caller. Only the tab and the unsaved form
 * inputs are local remembered state. ClubFinesPanel picks between FinesList, which shows the
 * filtered fines and, for managers, AddFineForm, and FineTypes, which lists fine types and adds
 * new ones. ClubFine.update builds the paid/unpaid toggle, and each mutation carries a method and
 * an action string.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubFine
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFines
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutationMethod

/**
 * Fines: the season's fines by status with their summary; managers add a fine (from a type or
 * custom), mark it paid or pending, delete it, and keep the fine types.
 */
@Composable
fun ClubFinesPanel(state: ClubsUiState, actions: ClubFinesActions, timeZoneId: String, modifier: Modifier = Modifier) {
    // Keyed on Unit, onViewed runs once each time the panel enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { actions.onViewed() }
    // The tab is local and restarts at Fines whenever the panel leaves and re-enters composition.
    var tab by remember { mutableStateOf(FinesTab.Fines) }
    val fines = state.fines
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FinesTab.entries.forEach { option ->
                FilterChip(
                    selected = option == tab,
                    onClick = { tab = option },
                    label = { Text(translatedString(if (option == FinesTab.Fines) TranslationKey.ClubsFinesTab else TranslationKey.ClubsFineTypesTab)) },
                )
            }
        }
        // At most one error line shows, checked in order: conflict, then save failure, then load
        // failure.
        if (state.finesConflict) Text(translatedString(TranslationKey.ClubsFinesConflict), color = MaterialTheme.colorScheme.error)
        else if (state.finesSaveFailed) Text(translatedString(TranslationKey.ClubsFinesSaveError), color = MaterialTheme.colorScheme.error)
        else if (state.finesLoadFailed) Text(translatedString(TranslationKey.ClubsFinesLoadError), color = MaterialTheme.colorScheme.error)
        when {
            // With no data, the tab chips and the error line stay, and a spinner appears only
            // while loading.
            fines == null -> if (state.isLoadingFines) CircularProgressIndicator()
            // Today's date in the club's time zone, as a string, becomes the payment date when a
            // fine is marked paid.
            tab == FinesTab.Fines -> FinesList(fines, state, actions, currentClubDate(timeZoneId).toString())
            else -> FineTypes(fines, state, actions)
        }
    }
}

@Composable
private fun FinesList(fines: ClubFines, state: ClubsUiState, actions: ClubFinesActions, today: String) {
    // Season chips only report the choice, and the highlight follows fines.selectedSeason rather
    // than the tap itself.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        fines.availableSeasons.forEach { season ->
            FilterChip(selected = season.id == fines.selectedSeason, onClick = { actions.onSeasonSelected(season.id) }, label = { Text(season.displayName()) })
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The status filter is likewise read from state.finesStatus and changed only through
        // onStatusSelected.
        ClubFineStatus.entries.forEach { status ->
            FilterChip(
                selected = status == state.finesStatus,
                onClick = { actions.onStatusSelected(status) },
                label = {
                    Text(
                        translatedString(
                            when (status) {
                                ClubFineStatus.All -> TranslationKey.ClubsFinesAll
                                ClubFineStatus.Pending -> TranslationKey.ClubsFinesPending
                                ClubFineStatus.Paid -> TranslationKey.ClubsFinesPaid
                            },
                        ),
                    )
                },
            )
        }
    }
    // Counts are turned into text, while amounts are inserted as they come, with no formatting
    // here.
    Text(translatedString(TranslationKey.ClubsFinesPendingSummary, mapOf("count" to fines.summary.pendingCount.toString(), "amount" to fines.summary.pendingAmount)))
    Text(translatedString(TranslationKey.ClubsFinesPaidSummary, mapOf("count" to fines.summary.paidCount.toString(), "amount" to fines.summary.paidAmount)))
    // An empty list shows the empty message, and the loop below draws no rows.
    if (fines.fines.isEmpty()) Text(translatedString(TranslationKey.ClubsFinesEmpty))
    fines.fines.forEach { fine ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${fine.displayName} · ${translatedString(TranslationKey.ClubsFineRound)} ${fine.round} · ${fine.concept} · ${fine.amount} · " +
                    (fine.paymentDate ?: translatedString(TranslationKey.ClubsFineUnpaid)),
                modifier = Modifier.weight(1f),
            )
            // Managers get toggle and delete buttons for each fine, and all of them are disabled
            // while any fine is saving.
            if (fines.canManage) {
                // The toggle flips payment: an unpaid fine is sent with today's date and a paid
                // one with a null date. The label names the state it switches to.
                TextButton(
                    enabled = !state.isSavingFine,
                    onClick = { actions.onMutation(fine.update(paymentDate = if (fine.paymentDate == null) today else null)) },
                ) { Text(translatedString(if (fine.paymentDate == null) TranslationKey.ClubsFinesPaid else TranslationKey.ClubsFineUnpaid)) }
                // Delete identifies the fine by season, round, user and concept, the same values
                // that update uses as its original key.
                TextButton(
                    enabled = !state.isSavingFine,
                    onClick = {
                        actions.onMutation(
                            ClubFinesMutation(ClubFinesMutationMethod.Delete, "delete_fine", fine.season, fine.round, fine.userId, fine.concept),
                        )
                    },
                ) { Text(translatedString(TranslationKey.ClubsFineDeleteTitle)) }
            }
        }
    }
    if (fines.canManage) AddFineForm(fines, state, actions)
}

/** The fine as it is, with a new payment date, keyed by its current values. */
private fun ClubFine.update(paymentDate: String?) = ClubFinesMutation(
    method = ClubFinesMutationMethod.Update,
    action = "update_fine",
    season = season,
    round = round,
    userId = userId,
    concept = concept,
    amount = amount,
    paymentDate = paymentDate,
    penalty = penalty,
    originalSeason = season,
    originalRound = round,
    originalUserId = userId,
    originalConcept = concept,
)

@Composable
private fun AddFineForm(fines: ClubFines, state: ClubsUiState, actions: ClubFinesActions) {
    // The user and type selections reset when the season changes, because remember is keyed on
    // selectedSeason.
    var userId by remember(fines.selectedSeason) { mutableStateOf<Int?>(null) }
    // The round is keyed on the user as well, so picking another user clears a round that may not
    // be eligible for them.
    var round by remember(fines.selectedSeason, userId) { mutableStateOf<Int?>(null) }
    var typeId by remember(fines.selectedSeason) { mutableStateOf<Int?>(null) }
    // The custom concept, amount and penalty are not keyed, so they keep their text across season
    // changes; penalty starts at "0".
    var concept by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var penalty by remember { mutableStateOf("0") }
    Text(translatedString(TranslationKey.ClubsFinesAdd), style = MaterialTheme.typography.titleSmall)
    Text(translatedString(TranslationKey.ClubsFineUser))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Users without any eligible round get no chip, so they cannot be picked.
        fines.users.filter { it.eligibleRounds.isNotEmpty() }.forEach { user ->
            FilterChip(selected = user.userId == userId, onClick = { userId = user.userId }, label = { Text(user.displayName) })
        }
    }
    // With no user chosen, the lookup yields null and orEmpty gives no rounds, so the round row is
    // empty.
    val eligibleRounds = fines.users.firstOrNull { it.userId == userId }?.eligibleRounds.orEmpty()
    Text(translatedString(TranslationKey.ClubsFineRound))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rounds are offered only when the chosen user is eligible for them, and each chip shows
        // the round number and date.
        fines.rounds.filter { it.round in eligibleRounds }.forEach { option ->
            FilterChip(selected = option.round == round, onClick = { round = option.round }, label = { Text("${option.round} · ${option.date}") })
        }
    }
    Text(translatedString(TranslationKey.ClubsFineType))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The Custom chip stands for typeId null, which is also the start value; choosing a type
        // hides the custom fields below.
        FilterChip(selected = typeId == null, onClick = { typeId = null }, label = { Text(translatedString(TranslationKey.ClubsFineCustom)) })
        fines.types.forEach { type ->
            FilterChip(selected = type.id == typeId, onClick = { typeId = type.id }, label = { Text("${type.concept} · ${type.amount}") })
        }
    }
    // Hidden fields keep their text while a type is chosen, but none of it is sent then.
    if (typeId == null) {
        OutlinedTextField(value = concept, onValueChange = { concept = it }, label = { Text(translatedString(TranslationKey.ClubsFineConcept)) }, singleLine = true)
        OutlinedTextField(value = amount, onValueChange = { amount = it }, label = { Text(translatedString(TranslationKey.ClubsFineAmount)) }, singleLine = true)
        OutlinedTextField(value = penalty, onValueChange = { penalty = it }, label = { Text(translatedString(TranslationKey.ClubsFinePenalty)) }, singleLine = true)
    }
    // Save needs no save in progress, a user, a round, and either a type or a non-blank concept. A
    // custom fine sends the amount with commas turned to dots and the penalty as an Int, which is
    // null when it is not a whole number. With a type chosen, only typeId is sent, and concept,
    // amount and penalty go as null. For example, amount "7,5" and penalty "x" send "7.5" and
    // null.
    TextButton(
        enabled = !state.isSavingFine && userId != null && round != null && (typeId != null || concept.isNotBlank()),
        onClick = {
            actions.onMutation(
                ClubFinesMutation(
                    method = ClubFinesMutationMethod.Create,
                    action = "create_fine",
                    season = fines.selectedSeason,
                    round = round,
                    userId = userId,
                    concept = concept.takeIf { typeId == null },
                    amount = amount.replace(',', '.').takeIf { typeId == null },
                    penalty = penalty.toIntOrNull().takeIf { typeId == null },
                    typeId = typeId,
                ),
            )
        },
    ) { Text(translatedString(TranslationKey.ClubsFineSave)) }
}

@Composable
private fun FineTypes(fines: ClubFines, state: ClubsUiState, actions: ClubFinesActions) {
    // An empty type list shows its message, and each type row shows concept, amount, penalty and
    // an in-use note.
    if (fines.types.isEmpty()) Text(translatedString(TranslationKey.ClubsFineTypesEmpty))
    fines.types.forEach { type ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${type.concept} · ${type.amount} · ${type.penalty}" + if (type.inUse) " · ${translatedString(TranslationKey.ClubsFineTypeInUse)}" else "",
                modifier = Modifier.weight(1f),
            )
            // Delete is offered only to managers and only for types whose canDelete is true, and
            // it sends just the type id.
            if (fines.canManage && type.canDelete) {
                TextButton(
                    enabled = !state.isSavingFine,
                    onClick = { actions.onMutation(ClubFinesMutation(ClubFinesMutationMethod.Delete, "delete_type", typeId = type.id)) },
                ) { Text(translatedString(TranslationKey.ClubsFineTypeDeleteTitle)) }
            }
        }
    }
    // Non-managers see only the list, because the add-type form below is never composed for them.
    if (!fines.canManage) return
    var concept by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var penalty by remember { mutableStateOf("0") }
    Text(translatedString(TranslationKey.ClubsFineTypeAdd), style = MaterialTheme.typography.titleSmall)
    OutlinedTextField(value = concept, onValueChange = { concept = it }, label = { Text(translatedString(TranslationKey.ClubsFineConcept)) }, singleLine = true)
    OutlinedTextField(value = amount, onValueChange = { amount = it }, label = { Text(translatedString(TranslationKey.ClubsFineAmount)) }, singleLine = true)
    OutlinedTextField(value = penalty, onValueChange = { penalty = it }, label = { Text(translatedString(TranslationKey.ClubsFinePenalty)) }, singleLine = true)
    // Save needs only a non-blank concept. The amount goes with commas turned to dots, so "12,50"
    // is sent as "12.50", and a penalty that is not a whole number is sent as null.
    TextButton(
        enabled = !state.isSavingFine && concept.isNotBlank(),
        onClick = {
            actions.onMutation(
                ClubFinesMutation(
                    method = ClubFinesMutationMethod.Create,
                    action = "create_type",
                    concept = concept,
                    amount = amount.replace(',', '.'),
                    penalty = penalty.toIntOrNull(),
                ),
            )
        },
    ) { Text(translatedString(TranslationKey.ClubsFineSave)) }
}
