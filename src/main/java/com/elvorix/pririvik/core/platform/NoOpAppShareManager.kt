/*
 * Fallback share manager that drops every invitation and never asks for a user gesture.
 */
package com.elvorix.pririvik.core.platform

object NoOpAppShareManager : AppShareManager {
    override val requiresUserGesture: Boolean = false

    override fun shareInvitation(
        subject: String,
        body: String,
        chooserTitle: String,
    ) = Unit
}
