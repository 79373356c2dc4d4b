/*
 * Names the two ways a participant can be pending.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class StandaloneSportEventPendingKind {
    JoinRequest,
    Invitation,
}
