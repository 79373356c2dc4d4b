/*
 * Holds the set of club actions a user may perform.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubUserPermissions(
    val actions: Set<ClubPermissionAction> = emptySet()
) {
    /**
     * Returns false for every action when the set is empty, which is the default.
     */
    fun can(action: ClubPermissionAction): Boolean = action in actions
}
