/*
 * Holds one match position: its value and name, plus optional translation key, category, order and
 * color.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubNextMatchPosition(
    val value: String,
    val translationKey: String?,
    val name: String,
    val category: String?,
    val categoryAbbreviation: String?,
    val order: Int?,
    val colorHex: String?,
)
