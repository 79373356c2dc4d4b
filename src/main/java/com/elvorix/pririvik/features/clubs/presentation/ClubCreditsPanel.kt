/*
 * Draws the club credits panel from ClubsUiState alone and reports taps through its two callbacks,
 * so the selected section and any purchase in progress live in the caller's state, not here. The
 * private helpers turn sections, errors and features into translation keys. None of their when
 * expressions has an else branch, so a new value must be given a key before the code compiles.
 * With no credits loaded, the panel shows only its title, any error, and a spinner while loading.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlan

/**
 * Club credits: the club's balance and its Movements, Earn and Features sections; a plan is
 * bought from Features, and a refused purchase shows why.
 */
@Composable
fun ClubCreditsPanel(
    state: ClubsUiState,
    onSectionSelected: (ClubCreditSection) -> Unit,
    onPlanPurchased: (ClubCreditPlan) -> Unit,
    modifier: Modifier = Modifier,
) {
    val credits = state.clubCredits
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(translatedString(TranslationKey.ClubsMenuClubCredits), style = MaterialTheme.typography.titleMedium)
        // The error is drawn before the null check below, so a failed load still shows its message
        // while no credits exist.
        state.clubCreditError?.let { error ->
            Text(translatedString(error.messageKey()), color = MaterialTheme.colorScheme.error)
        }
        // Without credits, a spinner appears only while loading. return@Column leaves the column
        // lambda, so nothing below is drawn and the panel shows just the title and the error.
        if (credits == null) {
            if (state.isLoadingClubCredits) CircularProgressIndicator()
            return@Column
        }
        Text("${translatedString(TranslationKey.CreditsAvailableBalance)}: ${credits.balance}")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one chip per section, in enum order. A tap only reports the section, and
            // the highlight changes once the caller updates state.clubCreditSection.
            ClubCreditSection.entries.forEach { section ->
                FilterChip(
                    selected = section == state.clubCreditSection,
                    onClick = { onSectionSelected(section) },
                    label = { Text(translatedString(section.labelKey())) },
                )
            }
        }
        when (state.clubCreditSection) {
            ClubCreditSection.Movements ->
                if (credits.movements.isEmpty()) {
                    Text(translatedString(TranslationKey.CreditsNoMovements))
                } else {
                    // Each movement is one line, and take(10) keeps the first ten characters of
                    // createdAt, which is the calendar date when it is an ISO date-time.
                    credits.movements.forEach { movement ->
                        Text("${movement.createdAt.take(10)} · ${movement.operation} · ${movement.amount} → ${movement.balanceAfter}")
                    }
                }

            ClubCreditSection.Earn -> {
                Text(translatedString(TranslationKey.ClubCreditsDailyRule))
                // The reward numbers are passed under the name amount for the translated text to
                // insert.
                Text(translatedString(TranslationKey.ClubCreditsBaseReward, mapOf("amount" to credits.baseEventReward.toString())))
                Text(translatedString(TranslationKey.ClubCreditsActivityBaseReward, mapOf("amount" to credits.baseActivityReward.toString())))
            }

            // Every plan gets a row, bought or not, and its first unlock with the same feature
            // adds the end date or the permanent label. For example, a plan costing 50 whose
            // unlock has no endsAt reads "feature · 50 · permanent label", and with no unlock it
            // reads just "feature · 50".
            ClubCreditSection.Features -> credits.plans.forEach { plan ->
                val unlocked = credits.unlocks.firstOrNull { it.feature == plan.feature }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "${translatedString(plan.feature.labelKey())} · ${plan.cost}" +
                            (unlocked?.let { " · " + (it.endsAt?.take(10) ?: translatedString(TranslationKey.ClubCreditsPermanent)) } ?: ""),
                        modifier = Modifier.weight(1f),
                    )
                    // While any plan is being bought, every Buy button is disabled, so a second
                    // purchase cannot start from this panel.
                    TextButton(
                        onClick = { onPlanPurchased(plan) },
                        enabled = state.purchasingClubCreditPlanId == null,
                    ) { Text(translatedString(TranslationKey.ClubCreditsBuy)) }
                }
            }
        }
    }
}

private fun ClubCreditSection.labelKey(): TranslationKey = when (this) {
    ClubCreditSection.Movements -> TranslationKey.CreditsMovementsTab
    ClubCreditSection.Earn -> TranslationKey.CreditsEarnTab
    ClubCreditSection.Features -> TranslationKey.ClubCreditsUnlocks
}

/**
 * This maps each error to its message, and LoadFailed shares the purchase-failed text.
 */
private fun ClubCreditUiError.messageKey(): TranslationKey = when (this) {
    ClubCreditUiError.PurchaseChanged -> TranslationKey.ClubCreditsPurchaseChanged
    ClubCreditUiError.LoadFailed -> TranslationKey.ClubCreditsPurchaseFailed
    ClubCreditUiError.InsufficientBalance -> TranslationKey.CreditsInsufficientBalance
    ClubCreditUiError.BasicStatisticsRequired -> TranslationKey.ClubCreditsBasicRequired
    ClubCreditUiError.SeasonRequired -> TranslationKey.ClubCreditsSeasonRequired
    ClubCreditUiError.Forbidden -> TranslationKey.ClubCreditsManagerRequired
}

/**
 * Unknown falls back to the unlocks label, and Payments and Fines reuse the club menu labels.
 */
private fun ClubCreditFeature.labelKey(): TranslationKey = when (this) {
    ClubCreditFeature.BasicStatistics -> TranslationKey.ClubCreditsFeatureBasicStatistics
    ClubCreditFeature.ExtendedStatistics -> TranslationKey.ClubCreditsFeatureExtendedStatistics
    ClubCreditFeature.Standings -> TranslationKey.ClubCreditsFeatureStandings
    ClubCreditFeature.PlayerOfMonth -> TranslationKey.ClubCreditsFeaturePlayerOfMonth
    ClubCreditFeature.Rounds -> TranslationKey.ClubCreditsFeatureRounds
    ClubCreditFeature.Attendance -> TranslationKey.ClubCreditsFeatureAttendance
    ClubCreditFeature.Payments -> TranslationKey.ClubsMenuPayments
    ClubCreditFeature.Fines -> TranslationKey.ClubsMenuFines
    ClubCreditFeature.Unknown -> TranslationKey.ClubCreditsUnlocks
}
