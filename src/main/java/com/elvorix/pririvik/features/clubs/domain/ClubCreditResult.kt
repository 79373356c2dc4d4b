/*
 * Models the outcome of a club credit request: one success case carrying a ClubCreditOverview and
 * seven data-free failure cases; being sealed, an exhaustive when must cover all eight.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubCreditResult {
    data class Success(val overview: ClubCreditOverview) : ClubCreditResult
    data object PurchaseChanged : ClubCreditResult
    data object InsufficientBalance : ClubCreditResult
    data object BasicStatisticsRequired : ClubCreditResult
    data object SeasonRequired : ClubCreditResult
    data object Forbidden : ClubCreditResult
    data object NoActiveSession : ClubCreditResult
    data object NetworkError : ClubCreditResult
}
