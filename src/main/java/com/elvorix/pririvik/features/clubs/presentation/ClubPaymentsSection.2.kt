/*
 * Shows a club's payment grid for one season: a row of season buttons, an amount field for
 * managers, a legend, an optional save-error line, and a grid of members by month. Tapping a cell
 * stores that member and month as local state, and the state picks one of two dialogs. An unpaid
 * cell opens a register dialog that reports a ClubPaymentChange carrying an amount. A paid cell
 * opens a cancel confirmation that reports a change whose amount is null. Every dialog action and
 * the back handler clear the selected cell, which closes the dialog.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments

@Composable
private fun PaymentsContent(
    payments: ClubPayments,
    state: ClubsUiState,
    onSeasonSelected: (Int) -> Unit,
    onPaymentSaved: (ClubPaymentChange) -> Unit,
    onPaymentDeleted: (ClubPaymentChange) -> Unit,
    modifier: Modifier,
) {
    // The remember keys reset the typed amount to the default whenever the club, the season or the
    // default changes, so "12,5" typed in one season is replaced by the default after switching
    // seasons. rememberSaveable keeps it across recreation.
    var amount by
        rememberSaveable(payments.clubId, payments.selectedSeason, payments.defaultAmount) {
            mutableStateOf(payments.defaultAmount)
        }
    // Starts on the last month's key and is null when there are no months. It is keyed only on
    // club and season, so a changed months list alone does not move it.
    var selectedMonthKey by
        rememberSaveable(payments.clubId, payments.selectedSeason) {
            mutableStateOf(payments.months.lastOrNull()?.key)
        }
    // Plain remember, so an open dialog does not survive activity recreation.
    var selectedCell by remember { mutableStateOf<Pair<ClubPaymentMember, ClubPaymentMonth>?>(null) }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md)) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
            // Season ids serve as lazy item keys and must be unique, because duplicate keys make
            // LazyRow throw.
            items(payments.availableSeasons, key = { it.id }) { season ->
                SeasonButton(
                    season = season,
                    selected = season.id == payments.selectedSeason,
                    onClick = { onSeasonSelected(season.id) },
                )
            }
        }
        // Non-managers get no field, but amount still holds defaultAmount and is still passed to
        // the register dialog.
        if (payments.canManage) {
            OutlinedTextField(
                value = amount,
                onValueChange = { candidate ->
                    // Up to 7 integer digits and an optional 2-digit decimal part
                    if (candidate.matches(Regex("\\d{0,7}([.,]\\d{0,2})?"))) {
                        // Input that does not match is dropped, so the field keeps its last valid
                        // text. An empty field and a trailing separator such as "12," are
                        // accepted, while "12345678" is rejected.
                        amount = candidate
                    }
                },
                modifier = Modifier.widthIn(max = 220.dp),
                enabled = !state.isSavingPayment,
                label = { Text(text = translatedString(TranslationKey.ClubsPaymentsApplyAmount)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
        }
        PaymentsLegend()
        // The error line is shown for as long as the flag stays set; this composable does not
        // clear it.
        if (state.paymentsSaveFailed) {
            Text(text = translatedString(TranslationKey.ClubsPaymentsSaveError), color = MaterialTheme.colorScheme.error)
        }
        // With no members, the grid is replaced by a message, so no cell can be selected.
        if (payments.members.isEmpty()) {
            Text(text = translatedString(TranslationKey.ClubsMembersEmpty))
        } else {
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // The constraints scope supplies the available width to PaymentsMonths. A tapped
                // cell is stored here, and that opens a dialog below.
                PaymentsMonths(payments = payments, selectedMonthKey = selectedMonthKey, maxWidth = this.maxWidth, onCellRequested = { member, month ->
                    selectedCell = member to month
                })
            }
        }
    }

    // The handler is enabled only while a dialog is open, so back presses otherwise fall through
    // to the enclosing screen.
    PlatformBackHandler(selectedCell != null) {
        selectedCell = null
    }

    // The dialog is chosen by whether the member already has a payment under this month's key.
    selectedCell?.let { (member, month) ->
        val existingPayment = member.payments[month.key]
        if (existingPayment == null) {
            // The current field text is handed over, and the dialog returns the amount value that
            // goes into the saved change.
            RegisterPaymentDialog(
                member = member,
                month = month,
                amount = amount,
                onDismiss = { selectedCell = null },
                onSave = { normalizedAmount ->
                    onPaymentSaved(
                        ClubPaymentChange(
                            clubId = payments.clubId,
                            userId = member.userId,
                            seasonId = payments.selectedSeason,
                            monthKey = month.key,
                            amount = normalizedAmount,
                        ),
                    )
                    selectedCell = null
                },
            )
        } else {
            // Confirming here reports a change with a null amount, which is what separates a
            // deletion from a save.
            AlertDialog(
                onDismissRequest = { selectedCell = null },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onPaymentDeleted(
                                ClubPaymentChange(
                                clubId = payments.clubId,
                                userId = member.userId,
                                seasonId = payments.selectedSeason,
                                monthKey = month.key,
                                amount = null,
                                ),
                            )
                            selectedCell = null
                        },
                    ) {
                        // The error color marks cancelling a recorded payment as the destructive
                        // choice.
                        Text(
                            text = translatedString(TranslationKey.ClubsPaymentsCancelAction),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = { selectedCell = null }) {
                        // The dismiss label reuses the club-deletion cancel text, and pressing it
                        // only closes the dialog.
                        Text(text = translatedString(TranslationKey.ClubsDeleteClubCancel))
                    }
                },
                title = { Text(text = translatedString(TranslationKey.ClubsPaymentsCancelTitle)) },
                text = {
                    Text(
                        text = translatedString(
                            TranslationKey.ClubsPaymentsCancelMessage,
                            mapOf("user" to member.displayName, "month" to paymentMonthText(month)),
                        ),
                    )
                },
            )
        }
    }
}
