/*
 * Thrown when a profile update returns username_already_exists, on 400 or 409.
 */
package com.elvorix.pririvik.features.profile.data

internal class ProfileUsernameAlreadyExistsException : RuntimeException()
