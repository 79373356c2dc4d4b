/*
 * Holds a season id and an optional name; isOpen defaults to false.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubAttendanceSeason(
    val id: Int,
    val name: String?,
    val isOpen: Boolean = false,
)
