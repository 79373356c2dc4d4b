/*
 * Holds one amount for a standalone sport event and one for a club, and either may be null.
 */
package com.elvorix.pririvik.features.credits.domain

data class CreditCosts(
    val standaloneSportEvent: CreditAmount?,
    val club: CreditAmount?,
)
