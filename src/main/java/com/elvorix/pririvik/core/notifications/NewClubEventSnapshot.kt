/*
 * Holds one club event's id, club and event titles, preformatted date and time labels, and time
 * zone id.
 */
package com.elvorix.pririvik.core.notifications

data class NewClubEventSnapshot(
    val sportEventId: String,
    val clubName: String,
    val sportEventTitle: String,
    val eventDateLabel: String,
    val eventTimeLabel: String,
    val timeZoneId: String
)
