/*
 * Lists the two pending kinds: join request and invitation.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubNextMatchPendingKind {
    JoinRequest,
    Invitation,
}
