/*
 * Turns an ISO date string such as "2024-03-07" into the language's short date text, returning the
 * input unchanged when it does not parse.
 */
package com.elvorix.pririvik.core.formatting

import com.elvorix.pririvik.core.i18n.AppLanguage
import kotlinx.datetime.LocalDate

fun String.toLocalizedIsoDateText(language: AppLanguage): String {
    val date = runCatching { LocalDate.parse(this) }.getOrNull() ?: return this
    return date.toLocalizedShortDateText(language)
}
