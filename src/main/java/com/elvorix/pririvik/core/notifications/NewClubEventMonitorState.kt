/*
 * Pairs an owner user id with the sport event ids already recorded for that user.
 */
package com.elvorix.pririvik.core.notifications

data class NewClubEventMonitorState(
    val ownerUserId: Int,
    val knownSportEventIds: List<String>
)
