/*
 * New club event notifier that ignores every call and shows no notification.
 */
package com.elvorix.pririvik.core.notifications

object NoOpNewClubEventNotifier : NewClubEventNotifier {
    override fun showNewClubEventNotification(ownerUserId: Int, event: NewClubEventSnapshot) = Unit
}
