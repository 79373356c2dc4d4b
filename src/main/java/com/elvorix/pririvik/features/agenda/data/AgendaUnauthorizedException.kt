/*
 * Unchecked exception with no message or cause, for a rejected agenda authorization.
 */
package com.elvorix.pririvik.features.agenda.data

class AgendaUnauthorizedException : RuntimeException()
