/*
 * Resolves the text shown for a sport; a custom name is returned as it is.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedLiteral
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportInfo

@Composable
fun SportInfo.translatedSportName(): String {
    if (usesCustomName) return name

    // The four listed codes get a translated default name. Other codes use the stored name, or the
    // code itself when that name is blank.
    val fallbackName = when (code) {
        "football" -> TranslationKey.ClubsSportFootball
        "football7" -> TranslationKey.ClubsSportFootball7
        "futsal" -> TranslationKey.ClubsSportFutsal
        "basketball" -> TranslationKey.ClubsSportBasketball
        else -> null
    }?.let { translatedString(it) } ?: name.ifBlank { code }

    // A literal translated for this code wins, and fallbackName is used otherwise.
    return translatedLiteral(
        entity = "deportes",
        field = "Nombre",
        key = code,
        fallback = fallbackName,
    )
}
