/*
 * Describes the signed-in user, with a nullable email and two boolean permission flags.
 */
package com.elvorix.pririvik.features.login.domain

data class AuthenticatedUser(
    val id: Int,
    val defaultClubId: Int,
    val username: String,
    val name: String,
    val email: String?,
    val canEnterAdminMode: Boolean,
    val canImpersonateUsers: Boolean,
)
