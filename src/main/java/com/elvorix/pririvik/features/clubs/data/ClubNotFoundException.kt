/*
 * Unchecked exception with no message or cause, so only its type carries meaning.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubNotFoundException : RuntimeException()
