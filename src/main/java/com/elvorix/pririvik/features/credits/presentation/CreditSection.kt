/*
 * Lists the credit sections, each carrying the translation key for its tab title.
 */
package com.elvorix.pririvik.features.credits.presentation

import com.elvorix.pririvik.core.i18n.TranslationKey

enum class CreditSection(
    val tabTitleKey: TranslationKey,
) {
    Movements(TranslationKey.CreditsMovementsTab),
    Earn(TranslationKey.CreditsEarnTab),
    Spend(TranslationKey.CreditsSpendTab),
}
