package com.elvorix.pririvik.core.location

/**
 * Each code is the two-letter ISO 639-1 tag for its language.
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
