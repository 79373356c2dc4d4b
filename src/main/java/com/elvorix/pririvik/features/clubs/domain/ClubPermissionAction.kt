/*
 * Maps each club permission action to its string code and back.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubPermissionAction(val code: String) {
    ManageUsers("manage_users"),
    ManageSportEvents("manage_sport_events"),
    ManageCurrentSportEvent("manage_current_sport_event"),
    ManageClubSettings("manage_club_settings"),
    ManagePayments("manage_payments");

    companion object {
        fun fromCode(code: String): ClubPermissionAction? {
            // Linear search over the entries; an unknown code yields null rather than an
            // exception.
            return entries.firstOrNull { entry -> entry.code == code }
        }
    }
}
