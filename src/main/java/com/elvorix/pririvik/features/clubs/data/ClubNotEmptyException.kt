/*
 * Unchecked exception with no message or cause, so callers tell it apart by type alone.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubNotEmptyException : RuntimeException()
