/*
 * Success carries the permissions, and the four other cases are payload-free failures; because the
 * interface is sealed, an exhaustive when must cover all five.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubPermissionsResult {
    data class Success(val permissions: ClubPermissions) : ClubPermissionsResult
    data object NetworkError : ClubPermissionsResult
    data object Forbidden : ClubPermissionsResult
    data object ClubNotFound : ClubPermissionsResult
    data object NoActiveSession : ClubPermissionsResult
}
