/*
 * Declares suspending credit calls, each authorised by an access token and returning a DTO or
 * nothing.
 */
package com.elvorix.pririvik.features.credits.data

interface CreditsRemoteDataSource {
    suspend fun creditOverview(accessToken: String): CreditOverviewDto

    suspend fun recordDailyAccess(accessToken: String)

    suspend fun createInvitation(accessToken: String): CreditInvitationDto
}
