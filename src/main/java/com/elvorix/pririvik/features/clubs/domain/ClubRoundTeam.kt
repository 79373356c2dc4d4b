/*
 * Groups a round's players under one team, whose side, name and color may each be null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubRoundTeam(
    val side: ClubTeamSide?,
    val name: String?,
    val colorHex: String?,
    val players: List<ClubRoundPlayer>
)
