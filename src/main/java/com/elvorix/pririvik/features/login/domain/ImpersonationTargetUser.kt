/*
 * A user who can be chosen for impersonation; email may be null.
 */
package com.elvorix.pririvik.features.login.domain

data class ImpersonationTargetUser(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?,
)
