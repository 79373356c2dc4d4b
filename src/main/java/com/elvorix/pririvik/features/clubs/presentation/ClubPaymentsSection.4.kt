package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

/**
 * onConfirm receives the normalised text rather than a parsed number, so the caller still has to
 * convert it.
 */
@Composable
private fun RegisterPaymentDialog(
    amount: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Registrar stays disabled until the text parses, so empty input or "1.000,5" (which becomes
    // "1.000.5") cannot be confirmed.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Amounts typed with a decimal comma are normalised to a dot before parsing and confirming.
            TextButton(
                onClick = { onConfirm(amount.replace(',', '.')) },
                enabled = amount.replace(',', '.').toDoubleOrNull() != null,
            ) {
                Text("Registrar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        },
    )
}

@Composable
private fun PaymentsLegend() {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        // Chips are display-only: disabled, with a no-op click and an empty label, so only the
        // colour tells the statuses apart.
        items(paymentLegendStatuses()) { status ->
            AssistChip(
                onClick = {},
                enabled = false,
                label = {},
                colors = when (status) {
                    // This when has no else, so every status needs its own colour here.
                    PaymentStatus.PAID -> AssistChipDefaults.assistChipColors(containerColor = PririVikTheme.tokens.colors.success)
                    PaymentStatus.PENDING -> AssistChipDefaults.assistChipColors(containerColor = PririVikTheme.tokens.colors.warning)
                    PaymentStatus.UNPAID -> AssistChipDefaults.assistChipColors(containerColor = PririVikTheme.tokens.colors.error)
                },
            )
        }
    }
}
