/*
 * Holds editable team configuration fields as text, plus an isDirty flag that defaults to false.
 */
package com.elvorix.pririvik.features.clubs.presentation

data class TeamConfigurationDraftUiState(
    val name: String,
    val colorHex: String,
    val effectiveFrom: String,
    val isDirty: Boolean = false,
)
