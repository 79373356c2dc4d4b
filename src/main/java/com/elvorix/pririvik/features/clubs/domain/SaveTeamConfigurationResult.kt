/*
 * Outcomes of saving a team configuration: none carry data, so a caller learns only whether the
 * save succeeded or which of four failures happened.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SaveTeamConfigurationResult {
    data object Success : SaveTeamConfigurationResult
    data object NoActiveSession : SaveTeamConfigurationResult
    data object ClubNotFound : SaveTeamConfigurationResult
    data object InvalidData : SaveTeamConfigurationResult
    data object NetworkError : SaveTeamConfigurationResult
}
