/*
 * Classifies which way a club statistics trend moves between two values.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubStatisticsTrendDirection {
    Improving,
    Stable,
    Declining
}
