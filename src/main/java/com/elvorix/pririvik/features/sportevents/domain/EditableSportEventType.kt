/*
 * The two kinds of editable event: a general sport event or a club one.
 */
package com.elvorix.pririvik.features.sportevents.domain

enum class EditableSportEventType {
    SportEvent,
    Club,
}
