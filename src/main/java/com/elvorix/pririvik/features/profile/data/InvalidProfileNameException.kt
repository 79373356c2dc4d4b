/*
 * Thrown when a profile update returns the error code invalid_name.
 */
package com.elvorix.pririvik.features.profile.data

internal class InvalidProfileNameException : RuntimeException()
