package com.elvorix.pririvik.features.login.domain

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SessionExpirationManager(
    private val authSessionStore: AuthSessionStore,
) {
    /**
     * The one extra buffer slot lets emit return without waiting on a slow collector.
     */
    private val _events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events: SharedFlow<Unit> = _events.asSharedFlow()

    suspend fun expireSession() {
        // The token is cleared before emitting, so collectors find no stored token.
        authSessionStore.clearRefreshToken()
        _events.emit(Unit)
    }

    /**
     * A silent refresh rotates the refresh token; the new one replaces the stored one so the next
     * start restores the session.
     */
    suspend fun saveRefreshedToken(refreshToken: String) {
        authSessionStore.saveRefreshToken(refreshToken)
    }
}
