package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments

// This file shows part of the ClubPaymentsSection file. It holds the composable that
// draws the month selector row and the grid of member payment cells.
// Members used here, declared in other parts:
//   private val PaymentRowHeight: Dp
//   @Composable
//   private fun PaymentStatusCell(member: ClubPaymentMember, month: ClubPaymentMonth, canManage: Boolean, saving: Boolean, modifier: Modifier, onClick: () -> Unit)
//   @Composable
//   private fun PaymentMonthListItem(paymentMonth: ClubPaymentMonth, selectedMonth: ClubPaymentMonth, onMonthSelected: (String) -> Unit)

@Composable
private fun PaymentMonthList(
    payments: ClubPayments,
    month: ClubPaymentMonth?,
    saving: Boolean,
    onMonthSelected: (String) -> Unit,
    onCellClick: (ClubPaymentMember, ClubPaymentMonth) -> Unit
) {
    // With no selected month nothing is drawn, including the month selector, so a month cannot be
    // picked from here until one is set.
    if (month == null) return
    Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)
        ) {
            // Keys must be unique across payments.months, because LazyRow throws on duplicate
            // keys. Stable keys keep each item's state tied to its month when the list changes.
            items(payments.months, key = { it.key }) { paymentMonth ->
                PaymentMonthListItem(
                    paymentMonth = paymentMonth,
                    selectedMonth = month,
                    onMonthSelected = onMonthSelected
                )
            }
        }
        // Rows are composed eagerly rather than lazily, and every member shows only the selected
        // month.
        payments.members.forEach { member ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(PaymentRowHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The name takes the width left after the fixed 136dp cell and stays on one line,
                // so long names never change the fixed row height.
                Text(
                    text = member.displayName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                PaymentStatusCell(
                    member = member,
                    month = month,
                    canManage = payments.canManage,
                    saving = saving,
                    modifier = Modifier.width(136.dp),
                    onClick = { onCellClick(member, month) }
                )
            }
        }
    }
}
