/*
 * A fine category with its concept, amount text, penalty, and usage and deletion flags.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubFineType(
    val id: Int,
    val concept: String,
    val amount: String,
    val penalty: Int,
    val inUse: Boolean,
    val usedForNoConfirmation: Boolean,
    val canDelete: Boolean,
)
