package com.elvorix.pririvik.features.clubs.domain

/**
 * Jugador vinculado a un evento independiente.
 */
data class ClubAttendanceEventPlayer(
    val id: Int,
    val displayName: String,
    val resultValue: Long? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    val avatarUrl: String? = null,
)
