/*
 * Unchecked exception with no message or cause, identified only by its type.
 */
package com.elvorix.pririvik.features.clubs.data

class CloseCurrentSeasonInvalidStateException : RuntimeException()
