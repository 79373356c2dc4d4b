/*
 * Declares an unchecked exception that can carry an optional reason string for whoever catches it.
 */
package com.elvorix.pririvik.features.clubs.data

/**
 * The reason defaults to null and is not passed to RuntimeException, so the message stays null and
 * catchers must read the reason property.
 */
class InvalidNextMatchOperationException(
    val reason: String? = null,
) : RuntimeException()
