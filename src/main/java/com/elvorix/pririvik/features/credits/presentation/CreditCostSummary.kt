package com.elvorix.pririvik.features.credits.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.credits.domain.CreditAmount

/**
 * The credit cost of a create form and the balance left after paying it. Nothing is shown while
 * the cost is unknown; the balance lines need a known balance too, and a balance below the cost
 * is flagged.
 */
@Composable
fun CreditCostSummary(
    cost: CreditAmount?,
    availableBalance: CreditAmount?,
    modifier: Modifier = Modifier,
) {
    if (cost == null) return
    val language by LocalTranslationManager.current.currentLanguage.collectAsState()
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)) {
        Text(
            "${translatedString(TranslationKey.CreditsOperationCost)}: ${cost.localizedText(language)}",
            style = MaterialTheme.typography.bodyMedium,
        )
        if (availableBalance != null) {
            if (availableBalance >= cost) {
                Text(
                    "${translatedString(TranslationKey.CreditsBalanceAfter)}: " +
                        CreditAmount(availableBalance.minorUnits - cost.minorUnits).localizedText(language),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                Text(
                    translatedString(TranslationKey.CreditsInsufficientBalance),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
