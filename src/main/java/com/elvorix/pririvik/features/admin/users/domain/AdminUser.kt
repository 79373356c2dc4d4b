/*
 * Holds one user's account record.
 */
package com.elvorix.pririvik.features.admin.users.domain

public data class AdminUser(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val activeClubName: String?,
    val isAdministrator: Boolean,
    val deactivatedAt: String?,
) {
    /**
     * True exactly when deactivatedAt is null; any non-null value, whatever its text, makes the
     * user inactive.
     */
    public val isActive: Boolean
        get() = deactivatedAt == null
}
