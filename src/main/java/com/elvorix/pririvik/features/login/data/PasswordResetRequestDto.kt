/*
 * Serializable request body carrying the email for a password reset request.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequestDto(
    val email: String,
)
