/*
 * Lets shared code send an invitation and check first whether sharing must follow a user gesture.
 */
package com.elvorix.pririvik.core.platform

interface AppShareManager {
    val requiresUserGesture: Boolean

    fun shareInvitation(
        subject: String,
        body: String,
        chooserTitle: String,
    )
}
