/*
 * Eight event states; ordinals and entries follow this declaration order, so reordering changes
 * them.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class SportEventStatus {
    Scheduled,
    CallUpOpen,
    CallUpClosed,
    Confirmed,
    Pending,
    Cancelled,
    InProgress,
    Finished
}
