/*
 * Lists the result kinds with the strings used to read and write them, and decides which kinds fit
 * team or individual events.
 */
package com.elvorix.pririvik.features.sports.domain

enum class SportEventResultType(val wireValue: String) {
    None(wireValue = "none"),
    Score(wireValue = "score"),
    Time(wireValue = "time"),
    Distance(wireValue = "distance"),
    Ranking(wireValue = "ranking"),
    Sets(wireValue = "sets");

    fun supports(participantMode: SportEventParticipantMode): Boolean {
        return when (participantMode) {
            // None fits both modes; Score and Sets fit only teams, while Time, Distance and
            // Ranking fit only individuals.
            SportEventParticipantMode.Teams -> this in setOf(None, Score, Sets)
            SportEventParticipantMode.Individual -> this in setOf(None, Time, Distance, Ranking)
        }
    }

    companion object {
        fun fromWireValue(value: String?): SportEventResultType {
            // Null or unknown strings fall back to Score, not None; for example, "laps" reads as
            // Score.
            return entries.firstOrNull { it.wireValue == value } ?: Score
        }

        fun defaultFor(participantMode: SportEventParticipantMode): SportEventResultType {
            return when (participantMode) {
                SportEventParticipantMode.Teams -> Score
                SportEventParticipantMode.Individual -> Ranking
            }
        }
    }
}
