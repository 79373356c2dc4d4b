/*
 * Map languages as lowercase two-letter codes, plus a one-to-one mapping from the app's language
 * setting.
 */
package com.elvorix.pririvik.core.location

import com.elvorix.pririvik.core.i18n.AppLanguage

/**
 * A new AppLanguage value makes the exhaustive when below fail to compile until it is mapped, but
 * a new MapLanguage value does not.
 */
enum class MapLanguage(val code: String) {
    Spanish("es"),
    English("en"),
    French("fr"),
    German("de"),
    Italian("it"),
    Portuguese("pt"),
    Catalan("ca"),
    Galician("gl"),
}

/**
 * Both enums hold the same eight languages, so each app language maps to its namesake.
 */
fun AppLanguage.toMapLanguage(): MapLanguage = when (this) {
    AppLanguage.Spanish -> MapLanguage.Spanish
    AppLanguage.English -> MapLanguage.English
    AppLanguage.French -> MapLanguage.French
    AppLanguage.German -> MapLanguage.German
    AppLanguage.Italian -> MapLanguage.Italian
    AppLanguage.Portuguese -> MapLanguage.Portuguese
    AppLanguage.Catalan -> MapLanguage.Catalan
    AppLanguage.Galician -> MapLanguage.Galician
}
