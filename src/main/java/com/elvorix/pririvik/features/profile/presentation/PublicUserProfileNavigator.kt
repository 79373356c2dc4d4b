package com.elvorix.pririvik.features.profile.presentation

/** Opens the public profile of another user. */
fun interface PublicUserProfileNavigator {
    /**
     * As a fun interface this can be supplied as a lambda; sportId may be null.
     */
    fun open(userId: Int, sportId: Int?)
}
