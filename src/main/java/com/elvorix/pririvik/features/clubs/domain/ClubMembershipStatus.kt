/*
 * Four membership states; only Active can make a member need a position.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubMembershipStatus {
    Active,
    Pending,
    Inactive,
    Historical,
    ;

}
