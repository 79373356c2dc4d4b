/*
 * Declares an unchecked exception carrying no message or cause.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubFinesConflictException : RuntimeException()
