/*
 * Lists whether an event is played by individuals or by teams, keyed by wire strings.
 */
package com.elvorix.pririvik.features.sports.domain

enum class SportEventParticipantMode(val wireValue: String) {
    Individual("individual"),
    Teams("teams");

    companion object {
        /**
         * Matching is exact only, and any null or unrecognised value falls back to Teams.
         */
        fun fromWireValue(value: String?): SportEventParticipantMode {
            return entries.firstOrNull { it.wireValue == value } ?: Teams
        }
    }
}
