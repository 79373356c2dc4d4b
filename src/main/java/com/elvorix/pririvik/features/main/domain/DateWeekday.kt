/*
 * Weekday values for CurrentDateLabel, produced from ISO numbers by toDateWeekday.
 */
package com.elvorix.pririvik.features.main.domain

enum class DateWeekday {
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday,
    Sunday,
}
