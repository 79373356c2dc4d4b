/*
 * Declares an unchecked exception with no message or cause, so catchers can only match on its
 * type.
 */
package com.elvorix.pririvik.features.clubs.data

class InsufficientClubCreditsRemoteException : RuntimeException()
