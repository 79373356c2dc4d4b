/*
 * Outcomes of logout; LogoutUseCase keeps the stored token only on NetworkError.
 */
package com.elvorix.pririvik.features.login.domain

sealed interface LogoutResult {
    data object Success : LogoutResult
    data object NoActiveSession : LogoutResult
    data object NetworkError : LogoutResult
}
