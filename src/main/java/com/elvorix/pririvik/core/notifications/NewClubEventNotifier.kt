/*
 * Contract for showing one notification about a new club event to a given user.
 */
package com.elvorix.pririvik.core.notifications

interface NewClubEventNotifier {
    fun showNewClubEventNotification(ownerUserId: Int, event: NewClubEventSnapshot)
}
