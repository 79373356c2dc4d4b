/*
 * An unchecked exception with no message, thrown by the interface's credit defaults.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubsUnavailableException : RuntimeException()
