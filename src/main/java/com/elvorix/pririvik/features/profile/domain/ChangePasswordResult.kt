/*
 * A closed set of five payload-free outcomes for a password change, which callers can match
 * exhaustively with `when`.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface ChangePasswordResult {
    data object Success : ChangePasswordResult
    data object InvalidCurrentPassword : ChangePasswordResult
    data object WeakPassword : ChangePasswordResult
    data object NoActiveSession : ChangePasswordResult
    data object NetworkError : ChangePasswordResult
}
