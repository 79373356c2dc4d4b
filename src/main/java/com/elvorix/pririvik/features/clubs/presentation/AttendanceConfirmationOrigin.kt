/*
 * Three plain enum values, with no fields, telling attendance confirmation origins apart.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class AttendanceConfirmationOrigin {
    Home,
    Agenda,
    NextMatch,
}
