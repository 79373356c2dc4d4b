package com.elvorix.pririvik.features.sportevents.domain

/**
 * Estado relevante del usuario actual en el marker del mapa.
 */
enum class SportEventMapUserStatus {
    /**
     * A marker with no relevant status holds null rather than any value here.
     */
    JoinRequested,
    InvitedPending,
    Pending,
    Attending,
    NotAttending,
    Injured,
}
