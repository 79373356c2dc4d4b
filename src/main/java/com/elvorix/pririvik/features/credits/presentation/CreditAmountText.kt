package com.elvorix.pririvik.features.credits.presentation

import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.features.credits.domain.CreditAmount
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * The amount in the language's number format: whole amounts without decimals ("20"), others with
 * two ("12,50" in Spanish, "12.50" in English).
 */
fun CreditAmount.localizedText(language: AppLanguage): String {
    val format = NumberFormat.getNumberInstance(Locale.forLanguageTag(language.persistenceKey))
    format.minimumFractionDigits = if (minorUnits % 100 == 0L) 0 else 2
    format.maximumFractionDigits = 2
    return format.format(BigDecimal.valueOf(minorUnits, 2))
}
