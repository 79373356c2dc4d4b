package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth

// Draws one payment cell: a tappable surface that shows the payment status and,
// when there is one, its amount.
@Composable
private fun PaymentStatusCell(
    member: ClubPaymentMember,
    month: ClubPaymentMonth,
    canManage: Boolean,
    saving: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val payment = member.payments[month.key]
    val status = resolvePaymentStatus(member, month)
    // Taps are also blocked while a save is in progress, so a cell cannot start a second save
    // before the first finishes.
    val enabled = canManage && !saving
    // Only cells without a status need an accessible label for registering a payment.
    val registerPaymentDescription = if (status == PaymentStatus.NotApplicable) {
        translatedString(TranslationKey.ClubsPaymentsRegisterTitle)
    } else {
        ""
    }

    // The padding leaves a 3dp gap around each cell within the fixed row height.
    Box(
        modifier = modifier
            .height(PaymentRowHeight)
            .padding(3.dp)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (enabled) {
                        // Read-only viewers get neither the click action nor the register label.
                        Modifier
                            .clickable(onClick = onClick)
                            .then(
                                if (status == PaymentStatus.NotApplicable) {
                                    // The label is read into a value above because the semantics
                                    // block is not composable and cannot call translatedString
                                    // itself.
                                    Modifier.semantics {
                                        contentDescription = registerPaymentDescription
                                    }
                                } else {
                                    Modifier
                                }
                            )
                    } else {
                        Modifier
                    }
                ),
            shape = RoundedCornerShape(6.dp),
            color = paymentStatusColor(status),
            contentColor = paymentStatusContentColor(status)
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // A NotApplicable cell draws only its colored surface, so its label is the only
                // description it has. The amount is null when the member has no payment for this
                // month.
                if (status != PaymentStatus.NotApplicable) PaymentStatusBadge(status, payment?.amount)
            }
        }
    }
}
