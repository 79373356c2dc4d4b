package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments

private val PaymentPlayerColumnWidth = 170.dp

/**
 * Header and status cells share this width so each month column stays aligned.
 */
private val PaymentMonthColumnWidth = 104.dp

@Composable
private fun PaymentsMatrix(
    payments: ClubPayments,
    saving: Boolean,
    visibleMonthCount: Int,
    onCellClick: (ClubPaymentMember, ClubPaymentMonth) -> Unit,
) {
    // One scroll state is shared by the month navigation and the month columns, so navigating
    // moves the same view the user drags.
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.fillMaxWidth()) {
        // Navigation is shown only when there are more months than fit in the visible count.
        if (payments.months.size > visibleMonthCount) {
            PaymentsMonthNavigation(
                scrollState = scrollState,
                visibleMonthCount = visibleMonthCount
            )
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.width(PaymentPlayerColumnWidth)) {
                MatrixTextCell(translatedString(TranslationKey.ClubsAttendancePlayer), header = true)
                payments.members.forEach { member ->
                    MatrixTextCell(member.displayName, header = false)
                }
            }
            // Only the month area scrolls; the fixed-width player column stays in view, and
            // weight(1f) gives the months the remaining width.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(scrollState)
            ) {
                Row {
                    payments.months.forEach { month ->
                        MatrixTextCell(
                            text = paymentMonthText(month),
                            header = true,
                            modifier = Modifier.width(PaymentMonthColumnWidth)
                        )
                    }
                }
                // Members are walked in the same order as the name column, so each status row
                // lines up with its player.
                payments.members.forEach { member ->
                    Row {
                        payments.months.forEach { month ->
                            PaymentStatusCell(
                                member = member,
                                month = month,
                                canManage = payments.canManage,
                                saving = saving,
                                modifier = Modifier.width(PaymentMonthColumnWidth),
                                onClick = { onCellClick(member, month) }
                            )
                        }
                    }
                }
            }
        }
    }
}
