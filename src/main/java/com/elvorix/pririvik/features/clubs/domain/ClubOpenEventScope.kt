/*
 * Scope of a club open event, each paired with the lowercase string held in wireValue.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubOpenEventScope(val wireValue: String) {
    Independent("independent"),
    Seasonal("seasonal"),
}
