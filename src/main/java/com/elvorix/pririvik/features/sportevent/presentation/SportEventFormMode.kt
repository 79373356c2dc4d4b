/*
 * Four form modes, three create variants and Edit, each a plain constant with no data.
 */
package com.elvorix.pririvik.features.sportevent.presentation

enum class SportEventFormMode {
    CreateSportEvent,
    CreateClubRound,
    CreateClubEvent,
    Edit,
}
