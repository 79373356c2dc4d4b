/*
 * Two call-up states; every ClubNextMatch must carry one of them.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubNextMatchCallUpStatus {
    Open,
    Closed
}
