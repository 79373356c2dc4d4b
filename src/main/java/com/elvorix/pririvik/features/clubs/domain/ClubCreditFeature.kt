/*
 * Lists nine feature cases, including Unknown, each tied to a fixed wire string held in wireValue.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubCreditFeature(val wireValue: String) {
    BasicStatistics("estadisticas_basicas"),
    ExtendedStatistics("estadisticas_extendidas"),
    Standings("clasificacion"),
    PlayerOfMonth("jugador_mes"),
    Rounds("jornadas"),
    Attendance("asistencia"),
    Payments("pagos"),
    Fines("multas"),
    Unknown(""),
}
