/*
 * Reasons a next-match operation fails; Unknown is the catch-all value.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubNextMatchFailureReason {
    IncompleteLineup,
    CapacityReached,
    Unknown
}
