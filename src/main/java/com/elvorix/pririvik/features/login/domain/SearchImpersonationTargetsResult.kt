/*
 * Models the four outcomes of an impersonation target search: matching users on success, or one of
 * three failure cases.
 */
package com.elvorix.pririvik.features.login.domain

sealed interface SearchImpersonationTargetsResult {
    data class Success(val users: List<ImpersonationTargetUser>) : SearchImpersonationTargetsResult
    data object NoActiveSession : SearchImpersonationTargetsResult
    data object Forbidden : SearchImpersonationTargetsResult
    data object NetworkError : SearchImpersonationTargetsResult
}
