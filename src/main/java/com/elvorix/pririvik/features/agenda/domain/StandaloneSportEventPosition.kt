package com.elvorix.pririvik.features.agenda.domain

/**
 * Normalized playing-position option for standalone event forms and read-only labels.
 *
 * [value] identifies the position; [name] is its display label.
 */
data class StandaloneSportEventPosition(
    val value: String,
    val translationKey: String?,
    val name: String,
    val category: String?,
    val categoryAbbreviation: String?,
    val order: Int?,
    val colorHex: String?,
)
