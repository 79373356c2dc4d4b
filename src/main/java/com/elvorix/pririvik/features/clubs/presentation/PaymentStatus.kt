/*
 * Lists the payment states a club view can show and pairs each with a translation key for its
 * label and a filled Material icon.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.core.i18n.TranslationKey

/**
 * Each label is a key rather than display text, so it must be resolved for the current language
 * before it is shown.
 */
internal enum class PaymentStatus(
    val label: TranslationKey,
    val icon: ImageVector,
) {
    Paid(TranslationKey.ClubsPaymentsPaid, Icons.Default.CheckCircle),
    Pending(TranslationKey.ClubsPaymentsPending, Icons.Default.HourglassEmpty),
    Exempt(TranslationKey.ClubsPaymentsExempt, Icons.Default.Block),
    NotApplicable(TranslationKey.ClubsPaymentsNotApplicable, Icons.Default.RemoveCircleOutline),
}
