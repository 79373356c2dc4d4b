/*
 * Closed set of load outcomes, so a when over it needs no else branch; only Success carries data,
 * and the other three are singletons.
 */
package com.elvorix.pririvik.features.admin.usersessions.domain

sealed interface UserSessionsResult {
    data class Success(val sessions: List<UserSession>) : UserSessionsResult
    data object NoActiveSession : UserSessionsResult
    data object Forbidden : UserSessionsResult
    data object NetworkError : UserSessionsResult
}
