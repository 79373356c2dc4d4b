/*
 * Describes one payment month by year and month number, flagged when it lies in the future.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPaymentMonth(
    val year: Int,
    val month: Int,
    val isFuture: Boolean,
) {
    /**
     * Zero-pads the month to two digits after a hyphen, so month 3 ends the key in "-03".
     */
    val key: String
        get() = "$year-${month.toString().padStart(2, '0')}"
}
