/*
 * Each invoke call forwards to loadClubs on the supplied ClubsDataLoader, nothing else.
 */
package com.elvorix.pririvik.features.clubs.presentation

internal class RoundGuestReviewSavedReload(
    private val dataLoader: ClubsDataLoader,
) {
    operator fun invoke() {
        dataLoader.loadClubs()
    }
}
