/*
 * Formats a date as zero-padded numbers whose order and separator depend on the app language, e.g.
 * 7 March 2024 gives 03/07/2024 in English and 07.03.2024 in German.
 */
package com.elvorix.pririvik.core.formatting

import com.elvorix.pririvik.core.i18n.AppLanguage
import kotlinx.datetime.LocalDate

fun LocalDate.toLocalizedShortDateText(language: AppLanguage): String {
    val day = day.toString().padStart(2, '0')
    // Month ordinal starts at 0, so January becomes 0 + 1 = 1, padded to "01".
    val month = month.ordinal.plus(1).toString().padStart(2, '0')
    return when (language) {
        AppLanguage.English -> "$month/$day/$year"
        AppLanguage.Spanish,
        AppLanguage.French,
        AppLanguage.Italian,
        AppLanguage.Portuguese,
        AppLanguage.Catalan,
        AppLanguage.Galician,
            -> "$day/$month/$year"

        AppLanguage.German -> "$day.$month.$year"
    }
}
