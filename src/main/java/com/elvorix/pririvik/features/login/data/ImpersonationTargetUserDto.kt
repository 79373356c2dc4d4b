/*
 * Kotlinx-serializable user record; email falls back to null when absent from decoded input.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.Serializable

@Serializable
data class ImpersonationTargetUserDto(
    val id: Int,
    val username: String,
    val name: String,
    val email: String? = null
)
