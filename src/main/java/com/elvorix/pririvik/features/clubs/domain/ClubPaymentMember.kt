/*
 * Holds a member's display name, applicable month strings and string-keyed payments.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPaymentMember(
    val userId: Int,
    val displayName: String,
    val applicableMonths: Set<String>,
    val payments: Map<String, ClubPayment>
)
