/*
 * Month values for CurrentDateLabel, produced from month numbers by toDateMonth.
 */
package com.elvorix.pririvik.features.main.domain

enum class DateMonth {
    January,
    February,
    March,
    April,
    May,
    June,
    July,
    August,
    September,
    October,
    November,
    December,
}
