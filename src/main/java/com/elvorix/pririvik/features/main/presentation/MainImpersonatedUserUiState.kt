/*
 * UI state for an impersonated user; the email may be null.
 */
package com.elvorix.pririvik.features.main.presentation

data class MainImpersonatedUserUiState(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?,
)
