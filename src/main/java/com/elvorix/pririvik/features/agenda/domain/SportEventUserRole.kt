/*
 * Three roles a user may hold for an event; ordinals follow this order.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class SportEventUserRole {
    Player,
    Coach,
    Organizer
}
