/*
 * UI state for an impersonated user: id, username, name and an optional email.
 */
package com.elvorix.pririvik.features.clubs.presentation

data class ClubsImpersonatedUserUiState(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?
)
