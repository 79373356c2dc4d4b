package com.elvorix.pririvik.features.clubs.presentation

/**
 * Kinds of publication draft; private, so usable only in this file.
 */
private enum class PublicationDraft {
    CallUpClose,
    Manual,
    Creation,
    EventDay,
    DaysBefore,
}
