/*
 * Credits data source behind every use case here, where a nullable StateFlow exposes the current
 * overview and the suspend calls refresh it, record a daily access or create an invitation, each
 * reporting a sealed result.
 */
package com.elvorix.pririvik.features.credits.domain

import kotlinx.coroutines.flow.StateFlow

interface CreditsRepository {
    fun getCurrentOverview(): StateFlow<CreditOverview?>

    suspend fun refreshOverview(): CreditOverviewResult

    suspend fun recordDailyAccess(): CreditOverviewResult

    suspend fun createInvitation(): CreateCreditInvitationResult
}
