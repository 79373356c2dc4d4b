/*
 * An unchecked exception type with no message or cause, for unauthorized club calls.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubsUnauthorizedException : RuntimeException()
