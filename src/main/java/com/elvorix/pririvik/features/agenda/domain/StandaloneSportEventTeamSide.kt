package com.elvorix.pririvik.features.agenda.domain

/**
 * Side of a standalone sport-event match.
 */
enum class StandaloneSportEventTeamSide {
    /**
     * Exactly two sides, so a `when` over this enum is exhaustive with Home and Away.
     */
    Home,
    Away,
}
