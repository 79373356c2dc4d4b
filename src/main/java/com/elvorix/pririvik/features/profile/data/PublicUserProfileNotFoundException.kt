/*
 * An unchecked exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.elvorix.pririvik.features.profile.data

class PublicUserProfileNotFoundException : RuntimeException()
