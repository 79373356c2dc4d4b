package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments

/**
 * Shows the season and amount controls above either a month list or a matrix. Tapping a cell opens
 * a register or delete dialog for that member and month.
 */
@Composable
private fun PaymentsContent(payments: ClubPayments, state: ClubsUiState, onSeasonSelected: (SeasonId) -> Unit, onPaymentSaved: (ClubPaymentChange) -> Unit, onPaymentDeleted: (ClubPaymentChange) -> Unit) {
    // Not keyed on the season, so the typed amount carries over between seasons and into every
    // register dialog.
    var amount by rememberSaveable { mutableStateOf("") }
    // Keyed on the selected season, so switching seasons drops the chosen month and the narrow
    // layout falls back to the latest month again. The key is turned into a string so it can also
    // serve as a saveable input.
    var selectedMonthKey by rememberSaveable(payments.selectedSeason?.value?.toString()) {
        mutableStateOf<String?>(null)
    }
    // Uses plain remember rather than rememberSaveable, so an open dialog is not restored after
    // the activity is recreated. Switching seasons clears it.
    var selectedCell by remember(payments.selectedSeason?.value?.toString()) {
        mutableStateOf<Pair<ClubPaymentMember, ClubPaymentMonth>?>(null)
    }

    Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md)) {
        PaymentMetaRow(payments = payments, state = state, amount = amount, onAmountChange = { amount = it }, onSeasonSelected = onSeasonSelected)
        BoxWithConstraints {
            // The available width decides the layout. The matrix also uses this width to choose
            // how many months it shows.
            if (!usesPaymentsMatrix(maxWidth)) {
                // Narrow layout: one month at a time, falling back to the latest month.
                val selectedMonth = payments.months.firstOrNull { it.key == selectedMonthKey } ?: payments.months.lastOrNull()
                PaymentMonthList(
                    payments = payments,
                    selectedMonth = selectedMonth,
                    saving = state.isSavingPayment,
                    onMonthSelected = { selectedMonthKey = it },
                    onCellClick = { member, month -> selectedCell = member to month },
                )
            } else {
                PaymentsMatrix(
                    payments = payments,
                    saving = state.isSavingPayment,
                    visibleMonthCount = paymentVisibleMonthCount(maxWidth),
                    onCellClick = { member, month -> selectedCell = member to month },
                )
            }
        }
    }

    val dialogMember = selectedCell?.first
    val dialogMonth = selectedCell?.second
    if (dialogMember != null && dialogMonth != null) {
        // A cell with no payment stored for that month key opens the register dialog. Any stored
        // payment opens the delete confirmation instead.
        if (dialogMember.payments[dialogMonth.key] == null) {
            RegisterPaymentDialog(
                member = dialogMember,
                month = dialogMonth,
                amount = amount,
                onDismiss = { selectedCell = null },
                onConfirm = { selectedAmount ->
                    onPaymentSaved(
                        ClubPaymentChange(
                            payments.selectedSeason,
                            dialogMember.userId,
                            dialogMonth.year,
                            dialogMonth.month,
                            selectedAmount,
                        ),
                    )
                    selectedCell = null
                },
            )
        } else {
            // The delete change is built without an amount, because only the member, season, year
            // and month identify the payment to remove.
            AlertDialog(
                onDismissRequest = { selectedCell = null },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onPaymentDeleted(
                                ClubPaymentChange(
                                    payments.selectedSeason,
                                    dialogMember.userId,
                                    dialogMonth.year,
                                    dialogMonth.month,
                                ),
                            )
                            selectedCell = null
                        },
                    ) {
                        Text(translatedString(TranslationKey.ClubsPaymentsCancelAction))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { selectedCell = null }) {
                        Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
                    }
                },
            )
        }
    }
}

/**
 * Confirms a payment for one member and month. onConfirm receives either the shared amount or
 * "0.00".
 */
@Composable
private fun RegisterPaymentDialog(member: ClubPaymentMember, month: ClubPaymentMonth, amount: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(translatedString(TranslationKey.ClubsPaymentsRegisterTitle)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
                Text(
                    translatedString(
                        TranslationKey.ClubsPaymentsRegisterMessage,
                        mapOf("user" to member.displayName, "month" to paymentMonthText(month), "amount" to amount),
                    ),
                )
                // Registers the month with a zero amount.
                TextButton(onClick = { onConfirm("0.00") }) {
                    Text(translatedString(TranslationKey.ClubsPaymentsMarkExempt))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(amount) }) {
                Text(translatedString(TranslationKey.ClubsPaymentsConfirmAction))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
            }
        },
    )
}
