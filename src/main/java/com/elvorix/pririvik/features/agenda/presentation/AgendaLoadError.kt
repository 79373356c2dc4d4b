/*
 * Names the two ways an agenda load can fail.
 */
package com.elvorix.pririvik.features.agenda.presentation

enum class AgendaLoadError {
    Network,
    Session
}
