/*
 * One day label with its events; produced by relabelAgendaSections.
 */
package com.elvorix.pririvik.features.agenda.domain

data class AgendaDaySection(
        val label: AgendaDayLabel,
        val sportEvents: List<AgendaSportEvent>,
)
