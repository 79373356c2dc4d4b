/*
 * Two choices for which set of players a standings table draws from.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubStandingsPlayerScope {
    Participants,
    ActiveAtCutoff,
}
