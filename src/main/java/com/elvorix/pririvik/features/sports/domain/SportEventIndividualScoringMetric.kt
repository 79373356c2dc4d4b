/*
 * Lists the ways an individual participant can be scored, each tied to its wire string.
 */
package com.elvorix.pririvik.features.sports.domain

enum class SportEventIndividualScoringMetric(val wireValue: String) {
    None("none"),
    Goals("goals"),
    Points("points"),
    Scores("scores");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, unknown or differently cased input such
         * as "Goals" maps to None.
         */
        fun fromWireValue(value: String?): SportEventIndividualScoringMetric {
            return entries.firstOrNull { it.wireValue == value } ?: None
        }
    }
}
