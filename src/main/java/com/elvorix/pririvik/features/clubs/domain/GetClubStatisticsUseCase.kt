/*
 * Passes club id, season, range and view by position to getStatistics; range defaults to
 * Last12Months, while season and view default to null.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubStatisticsUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        range: ClubStatisticsRange = ClubStatisticsRange.Last12Months,
        view: ClubStatisticsView? = null,
    ): ClubStatisticsResult = repository.getStatistics(clubId, season, range, view)
}
