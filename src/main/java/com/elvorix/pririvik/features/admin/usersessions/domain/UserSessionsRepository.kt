/*
 * Contract for a suspending load whose outcome is reported as a UserSessionsResult value.
 */
package com.elvorix.pririvik.features.admin.usersessions.domain

interface UserSessionsRepository {
    suspend fun getUserSessions(): UserSessionsResult
}
