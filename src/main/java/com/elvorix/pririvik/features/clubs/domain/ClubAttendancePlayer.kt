package com.elvorix.pririvik.features.clubs.domain

/**
 * Jugador del club con el detalle de su asistencia.
 */
data class ClubAttendancePlayer(
    val id: Int,
    val displayName: String,
    val attendedRounds: List<ClubAttendancePlayerRound>,
    val avatarUrl: String? = null,
) {
    /**
     * Each list entry counts once, duplicate entries included.
     */
    val played: Int get() = attendedRounds.size
}
