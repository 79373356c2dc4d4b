package com.elvorix.pririvik.features.clubs.presentation

/** Sección de datos del club. */
enum class ClubsDataSection {
    /**
     * Every section here has a matching *LoadFailed entry in ClubsError.
     */
    Attendance,
    PlayerOfMonth,
    Rounds,
    Standings,
    Statistics,
    PlayerRatings,
    NextMatch,
    Permissions
}
