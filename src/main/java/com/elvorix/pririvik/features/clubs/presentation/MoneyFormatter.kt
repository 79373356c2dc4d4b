/*
 * Formats money and plain doubles as fixed-decimal text. toLocalizedDisplayText uses two decimals
 * plus the uppercased currency code, and toLocalizedFixedText rounds a scaled absolute value and
 * picks the separator by language.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.features.clubs.domain.Money
import kotlin.math.abs
import kotlin.math.roundToInt

internal fun Money.toLocalizedDisplayText(language: AppLanguage): String {
    val amountText = amount.toLocalizedFixedText(language, decimals = 2)
    return "$amountText ${currencyCode.uppercase()}"
}

internal fun Double.toLocalizedFixedText(
    language: AppLanguage,
    decimals: Int,
): String {
    val scale = 10.pow(decimals)
    // With decimals 2, -3.456 scales to 345.6 and rounds to 346, then splits into 3 and "46",
    // giving "-3,46" outside English.
    val scaledValue = (abs(this) * scale).roundToInt()
    val sign = if (this < 0.0) "-" else ""
    val integerPart = scaledValue / scale
    // Padding keeps leading zeros, so 1.05 prints as "1.05" rather than "1.5".
    val fractionalPart = (scaledValue % scale).toString().padStart(decimals, '0')
    val separator =
        when (language) {
            AppLanguage.English -> "."
            else -> ","
        }

    return if (decimals == 0) {
        "$sign$integerPart"
    } else {
        "$sign$integerPart$separator$fractionalPart"
    }
}

private fun Int.pow(exponent: Int): Int {
    var result = 1
    repeat(exponent) {
        result *= this
    }
    return result
}
