/*
 * Invoking it only calls loadClubs on the injected ClubsDataLoader, returning nothing.
 */
package com.elvorix.pririvik.features.clubs.presentation

internal class RoundEventFeedbackSavedReload(
    private val dataLoader: ClubsDataLoader,
) {
    operator fun invoke() {
        dataLoader.loadClubs()
    }
}
