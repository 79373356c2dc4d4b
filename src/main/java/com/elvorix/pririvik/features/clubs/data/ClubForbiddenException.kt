/*
 * Declares an unchecked exception with no message or cause, so callers can only tell it apart by
 * its type.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubForbiddenException : RuntimeException()
