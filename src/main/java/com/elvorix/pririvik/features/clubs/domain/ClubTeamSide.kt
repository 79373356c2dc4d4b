/*
 * Tells which side, home or away, a team configuration applies to.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubTeamSide {
    Home,
    Away
}
