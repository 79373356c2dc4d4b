package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPayments

@Composable
fun ClubPaymentsPanel(
    state: ClubsUiState,
    onSeasonSelected: (Int) -> Unit,
    onPaymentSaved: (ClubPaymentChange) -> Unit,
    onPaymentDeleted: (ClubPaymentChange) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Copied to a local so the null checks below smart-cast it for the later branches.
    val payments = state.payments

    when {
        // The spinner replaces the panel only while nothing is loaded; a reload with payments
        // present keeps the current content on screen.
        state.isLoadingPayments && payments == null -> Box(
            modifier = modifier.fillMaxWidth().padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }

        // A failed load shows the error only when there are no earlier payments to keep showing.
        state.paymentsLoadFailed && payments == null -> Text(
            text = translatedString(TranslationKey.ClubsPaymentsLoadError),
            color = MaterialTheme.colorScheme.error,
        )

        // Nothing loaded yet and no loading or error state: render nothing.
        payments == null -> Unit
        payments.availableSeasons.isEmpty() -> Text(
            text = translatedString(TranslationKey.ClubsPaymentsNoSeasons),
        )

        else -> PaymentsContent(
            payments = payments,
            state = state,
            onSeasonSelected = onSeasonSelected,
            onPaymentSaved = onPaymentSaved,
            onPaymentDeleted = onPaymentDeleted,
            modifier = modifier,
        )

    }
}

private val PaymentRowHeight = 48.dp
private val PaymentPlayerColumnWidth = 170.dp
private val PaymentMonthColumnWidth = 120.dp
/**
 * Player column plus two month columns: 170 + 2 × 120 = 410dp.
 */
private val PaymentMatrixMinimumWidth =
    PaymentPlayerColumnWidth + (PaymentMonthColumnWidth * 2f)
