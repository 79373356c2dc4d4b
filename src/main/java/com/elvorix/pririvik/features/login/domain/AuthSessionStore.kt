/*
 * Persists only the refresh token; hasSavedRefreshToken by default just checks savedRefreshToken
 * for non-null.
 */
package com.elvorix.pririvik.features.login.domain

interface AuthSessionStore {
    suspend fun savedRefreshToken(): String?
    suspend fun hasSavedRefreshToken(): Boolean = savedRefreshToken() != null
    suspend fun saveRefreshToken(refreshToken: String)
    suspend fun clearRefreshToken()
}
