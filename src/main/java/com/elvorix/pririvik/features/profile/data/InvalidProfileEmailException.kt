/*
 * Thrown when a profile update returns the error code invalid_email.
 */
package com.elvorix.pririvik.features.profile.data

internal class InvalidProfileEmailException : RuntimeException()
