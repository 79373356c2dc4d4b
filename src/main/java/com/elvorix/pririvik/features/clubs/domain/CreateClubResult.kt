/*
 * Lists the outcomes of creating a club, so callers must handle success, which carries the new
 * club id, and four failure cases that carry no data.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface CreateClubResult {
    data class Success(
        val clubId: Int
    ) : CreateClubResult

    data object DuplicateName : CreateClubResult

    data object InvalidData : CreateClubResult

    data object NoActiveSession : CreateClubResult

    data object NetworkError : CreateClubResult
}
