/*
 * Resolves position display text by asking translatedLiteral for one field of the position entity
 * at a time and falling back across fields. A name prefers the name field, then the position
 * field, then the caller's fallback. A category prefers the abbreviation field, then the full
 * category field. Each lookup passes the raw value as translatedLiteral's fallback, and only a
 * blank result moves on to the next step.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.runtime.Composable

import com.elvorix.pririvik.core.i18n.translatedLiteral

private const val PositionEntity = "posiciones"
private const val PositionNameField = "Nombre"
private const val PositionField = "Posicion"
private const val PositionCategoryField = "Categoria"
private const val PositionCategoryAbbreviationField = "CategoriaAbreviada"

@Composable
fun translatedPositionName(
    translationKey: String?,
    name: String?,
    position: String?,
    fallback: String,
): String {
    val translatedName =
        translatedLiteral(
            entity = PositionEntity,
            field = PositionNameField,
            key = translationKey,
            fallback = name,
        )

    // Only a blank result, including whitespace-only text, falls through to the position field.
    if (translatedName.isNotBlank()) return translatedName

    val translatedPosition =
        translatedLiteral(
            entity = PositionEntity,
            field = PositionField,
            key = translationKey,
            fallback = position,
        )

    return translatedPosition.ifBlank { fallback }
}

@Composable
fun translatedPositionValue(
    translationKey: String?,
    position: String?,
    fallback: String,
): String =
    translatedLiteral(
        entity = PositionEntity,
        field = PositionField,
        key = translationKey,
        fallback = position,
    ).ifBlank { fallback }

@Composable
fun translatedPositionCategory(
    translationKey: String?,
    categoryAbbreviation: String?,
    category: String?,
    fallback: String,
): String {
    val translatedAbbreviation =
        translatedLiteral(
            entity = PositionEntity,
            field = PositionCategoryAbbreviationField,
            key = translationKey,
            fallback = categoryAbbreviation,
        )

    // As with the name, a non-blank abbreviation wins over the full category.
    if (translatedAbbreviation.isNotBlank()) return translatedAbbreviation

    val translatedCategory =
        translatedLiteral(
            entity = PositionEntity,
            field = PositionCategoryField,
            key = translationKey,
            fallback = category,
        )

    return translatedCategory.ifBlank { fallback }
}
