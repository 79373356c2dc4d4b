/*
 * Unchecked exception carrying no message or data, so it is told apart by type alone.
 */
package com.elvorix.pririvik.features.clubs.data

class DuplicateClubNameException : RuntimeException()
