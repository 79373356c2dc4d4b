/*
 * Trims and lowercases with Locale.ROOT, so results do not change with the device locale.
 */
@file:JvmName("LiteralTranslationCatalogKt")

package com.elvorix.pririvik.core.i18n

import java.util.Locale

internal fun normalizedCatalogToken(value: String): String = value.trim().lowercase(Locale.ROOT)
