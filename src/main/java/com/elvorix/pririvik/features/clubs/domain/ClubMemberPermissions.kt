/*
 * Pairs one club member with the set of action codes granted to it.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubMemberPermissions(
    val member: ClubMember,
    val actionCodes: Set<String>,
)
