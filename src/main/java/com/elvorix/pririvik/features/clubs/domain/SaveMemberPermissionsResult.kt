/*
 * Lists each outcome of saving a club member's permissions: only Success means the change was
 * saved, and each other object names one failure reason.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SaveMemberPermissionsResult {
    data object Success : SaveMemberPermissionsResult
    data object ClubNotFound : SaveMemberPermissionsResult
    data object NoActiveSession : SaveMemberPermissionsResult
    data object Forbidden : SaveMemberPermissionsResult
    data object InvalidData : SaveMemberPermissionsResult
    data object NetworkError : SaveMemberPermissionsResult
}
