/*
 * Lists the outcomes an AuthRepository call can report; only Success carries a session, and only
 * UnknownError carries a message, which defaults to null. Being sealed, it can be matched
 * exhaustively with when.
 */
package com.elvorix.pririvik.features.login.domain

sealed interface AuthResult {
    data class Success(val session: AuthSession) : AuthResult
    data object InvalidCredentials : AuthResult
    data object InvalidInvitationCode : AuthResult
    data object AccountAlreadyExists : AuthResult
    data object UsernameAlreadyExists : AuthResult
    data object UsernameAndEmailAlreadyExist : AuthResult
    data object PasswordResetRequested : AuthResult
    data object PasswordResetUnavailable : AuthResult
    data object TargetUserNotFound : AuthResult
    data object NetworkError : AuthResult
    data class UnknownError(val message: String? = null) : AuthResult
}
