/*
 * RuntimeException subclass without message or cause, so it needs no catch or throws declaration.
 */
package com.elvorix.pririvik.features.agenda.data

class AgendaForbiddenException : RuntimeException()
