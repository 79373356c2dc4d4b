/*
 * Declares suspending remote calls that each take an access token; only getUsers returns data, and
 * the other three return Unit.
 */
package com.elvorix.pririvik.features.admin.users.data

interface AdminUsersRemoteDataSource {
    suspend fun getUsers(accessToken: String): AdminUsersResponseDto

    suspend fun deactivateUser(accessToken: String, userId: Int)

    suspend fun activateUser(accessToken: String, userId: Int)

    suspend fun rewardUser(accessToken: String, request: AdminRewardRequestDto)
}
