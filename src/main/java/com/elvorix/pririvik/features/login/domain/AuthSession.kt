/*
 * Holds one signed-in session: its user, both tokens, lifetime in seconds and mode flags.
 */
package com.elvorix.pririvik.features.login.domain

data class AuthSession(
    val user: AuthenticatedUser,
    val accessToken: String,
    val refreshToken: String,
    val expiresInSeconds: Int,
    val isIncognito: Boolean,
    val isAdminMode: Boolean,
    val impersonatedByUserId: Int?,
)
