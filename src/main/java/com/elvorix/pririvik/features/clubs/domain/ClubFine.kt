/*
 * Record of one fine against a user in a season and round, with an optional payment date.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubFine(
    val season: Int,
    val round: Int,
    val date: String,
    val userId: Int,
    val displayName: String,
    val concept: String,
    val amount: String,
    val paymentDate: String?,
    val penalty: Int,
)
