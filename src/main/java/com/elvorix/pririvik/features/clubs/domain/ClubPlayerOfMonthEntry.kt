/*
 * One player's monthly record: games played, won, drawn and lost, with points and an optional
 * photo.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPlayerOfMonthEntry(
    val playerId: Int,
    val displayName: String,
    val photoUrl: String?,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val points: Int
)
