/*
 * Models a club fines query outcome: a success carrying the fines, or one of six data-free
 * failures.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Resultado de consultar las multas del club.
 */
sealed interface ClubFinesResult {
    /**
     * Callers must match this case to reach the fines.
     */
    data class Success(val fines: ClubFines) : ClubFinesResult
    data object NoActiveSession : ClubFinesResult
    data object ClubNotFound : ClubFinesResult
    data object Forbidden : ClubFinesResult
    data object Conflict : ClubFinesResult
    data object InvalidData : ClubFinesResult
    data object NetworkError : ClubFinesResult
}
