/*
 * Lists the two reasons a member profile edit may be requested.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubMemberProfileEditReason {
    MissingPosition,
    AttendanceConfirmation,
}
