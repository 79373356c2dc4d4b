/*
 * Two field-less values selecting between the attendance rounds and activities views.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubAttendanceView {
    Rounds,
    Activities,
}
