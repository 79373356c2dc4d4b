package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth

@Composable
private fun PaymentStatusBadge(
    status: PaymentStatus,
    amount: String? = null,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(status.icon, contentDescription = null, modifier = Modifier.size(16.dp))
        // A paid badge shows the paid amount when one is given; otherwise the status label.
        val label = if (amount != null && status == PaymentStatus.Paid) {
            amount
        } else {
            translatedString(status.label)
        }
        Text(label, style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

@Composable
private fun paymentStatusColor(status: PaymentStatus): Color {
    return when (status) {
        PaymentStatus.Paid -> MaterialTheme.colorScheme.secondaryContainer
        PaymentStatus.Exempt -> MaterialTheme.colorScheme.surfaceVariant
        PaymentStatus.Pending -> MaterialTheme.colorScheme.tertiaryContainer
        PaymentStatus.NotApplicable -> MaterialTheme.colorScheme.surface
    }
}

@Composable
private fun paymentStatusContentColor(status: PaymentStatus): Color {
    return when (status) {
        PaymentStatus.Paid -> MaterialTheme.colorScheme.onSecondaryContainer
        PaymentStatus.Pending -> MaterialTheme.colorScheme.onTertiaryContainer
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

fun paymentLegendStatuses(): List<PaymentStatus> {
    // NotApplicable is never listed in the legend.
    return PaymentStatus.entries.filterNot { it == PaymentStatus.NotApplicable }
}

fun resolvePaymentStatus(
    member: ClubPaymentMember,
    month: ClubPaymentMonth,
): PaymentStatus {
    val payment = member.payments[month.key]
    // Order matters: an exemption is checked before the plain paid case, and any recorded payment
    // wins over applicability, so a payment in a month outside applicableMonths still shows as
    // Paid.
    return when {
        payment?.isExempt == true -> PaymentStatus.Exempt
        payment != null -> PaymentStatus.Paid
        month.key !in member.applicableMonths -> PaymentStatus.NotApplicable
        else -> PaymentStatus.Pending
    }
}

private val PaymentPlayerColumnWidth = 136.dp
private val PaymentMonthColumnWidth = 60.dp
private val PaymentMatrixMinimumWidth = 320.dp

fun usesPaymentsMatrix(availableWidth: Dp): Boolean {
    return availableWidth >= PaymentMatrixMinimumWidth
}

/**
 * Months that fit beside the player column, e.g. 400dp gives (400 - 136) / 60 = 4.4, truncated to
 * 4. Widths below 136dp give a negative count, so it is raised to at least 1.
 */
fun paymentVisibleMonthCount(availableWidth: Dp): Int {
    val scrollableWidth = (availableWidth - PaymentPlayerColumnWidth).value
    return (scrollableWidth / PaymentMonthColumnWidth.value)
        .toInt()
        .coerceAtLeast(1)
}

@Composable
private fun paymentMonthText(month: ClubPaymentMonth): String {
    // Any month value outside 1 to 11, including out-of-range ones, is shown as December.
    val monthKey = when (month.month) {
        1 -> TranslationKey.MainMonthJanuary
        2 -> TranslationKey.MainMonthFebruary
        3 -> TranslationKey.MainMonthMarch
        4 -> TranslationKey.MainMonthApril
        5 -> TranslationKey.MainMonthMay
        6 -> TranslationKey.MainMonthJune
        7 -> TranslationKey.MainMonthJuly
        8 -> TranslationKey.MainMonthAugust
        9 -> TranslationKey.MainMonthSeptember
        10 -> TranslationKey.MainMonthOctober
        11 -> TranslationKey.MainMonthNovember
        else -> TranslationKey.MainMonthDecember
    }
    // Only the first character is uppercased; the rest of the translated name keeps its case.
    val monthName = translatedString(monthKey)
        .replaceFirstChar { character -> character.uppercase() }
    return "$monthName ${month.year}"
}
