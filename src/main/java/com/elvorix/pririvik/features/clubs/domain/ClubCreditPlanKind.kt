/*
 * Maps each club credit plan kind to the string it uses on the wire.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubCreditPlanKind(val wireValue: String) {
    Basic("basic"),
    Complete("complete"),
    Upgrade("upgrade"),
    Standard("standard")
}
