/*
 * Unchecked exception with no message, cause or fields; only its type carries meaning.
 */
package com.elvorix.pririvik.features.clubs.data

class DuplicateClubMemberEmailException : RuntimeException()
