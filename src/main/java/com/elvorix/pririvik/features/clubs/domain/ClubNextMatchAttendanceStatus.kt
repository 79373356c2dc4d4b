/*
 * Four attendance answers; ClubNextMatch holds the current user's, possibly null.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubNextMatchAttendanceStatus {
    Attending,
    NotAttending,
    Pending,
    Injured
}
