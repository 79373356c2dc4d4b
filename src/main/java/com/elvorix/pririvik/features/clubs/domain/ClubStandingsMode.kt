/*
 * Two ways to scope standings: a single season or a historical view.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubStandingsMode {
    Season,
    Historical,
}
