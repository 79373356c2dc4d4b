/*
 * The two kinds of pending membership: a join request or an invitation.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubMembershipPendingKind {
    JoinRequest,
    Invitation
}
