/*
 * Lists credit duration kinds, each paired with a fixed wire string.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubCreditDuration(val wireValue: String) {
    Days("dias"),
    Months("meses"),
    Season("temporada"),
    Unknown(""),
}
