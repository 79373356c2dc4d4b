/*
 * Fine filter choices, each paired with a lowercase string in wireValue.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubFineStatus(val wireValue: String) {
    All("all"),
    Pending("pending"),
    Paid("paid"),
}
