/*
 * Six field-less club credit error kinds; none carries extra detail.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubCreditUiError {
    PurchaseChanged,
    LoadFailed,
    InsufficientBalance,
    BasicStatisticsRequired,
    SeasonRequired,
    Forbidden,
}
