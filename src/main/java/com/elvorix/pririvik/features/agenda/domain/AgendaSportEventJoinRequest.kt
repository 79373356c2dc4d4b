/*
 * Holds a user id and display name for one join request.
 */
package com.elvorix.pririvik.features.agenda.domain

data class AgendaSportEventJoinRequest(
        val userId: Int,
        val displayName: String,
)
