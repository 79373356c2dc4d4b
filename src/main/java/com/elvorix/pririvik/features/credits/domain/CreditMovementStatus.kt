/*
 * Names the four states a CreditMovement's status can hold, and nothing here orders or links them.
 */
package com.elvorix.pririvik.features.credits.domain

enum class CreditMovementStatus {
    Confirmed,
    Pending,
    Cancelled,
    Expired,
}
