/*
 * Takes no arguments; each invocation just calls loadClubs on its ClubsDataLoader.
 */
package com.elvorix.pririvik.features.clubs.presentation

internal class RoundGuestReviewDeletedReload(
    private val dataLoader: ClubsDataLoader,
) {
    operator fun invoke() {
        dataLoader.loadClubs()
    }
}
