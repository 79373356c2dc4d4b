/*
 * Defines three HTTP verbs as plain enum constants that carry no extra data.
 */
package com.elvorix.pririvik.features.agenda.data

enum class AgendaActionHttpMethod {
    Post,
    Patch,
    Delete,
}
