/*
 * Unchecked exception with no message or cause, for agenda data that is unavailable.
 */
package com.elvorix.pririvik.features.agenda.data

class AgendaUnavailableException : RuntimeException()
