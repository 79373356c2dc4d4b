/*
 * Labels the operation behind a CreditMovement or CreditOperationInfo, with creating and refunding
 * events and clubs among the cases and Other as a separate case.
 */
package com.elvorix.pririvik.features.credits.domain

enum class CreditOperation {
    ValidRegistration,
    DailyAccess,
    WeeklyStreak,
    ValidInvitation,
    CreateStandaloneSportEvent,
    CreateClub,
    RefundStandaloneSportEvent,
    RefundClub,
    Reward,
    InitialBalance,
    Other,
}
