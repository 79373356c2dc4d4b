/*
 * Models a result submission as a closed set of shapes, each reporting its result type and the
 * per-participant statistics attached to it. Score and Sets carry home and away numbers,
 * Individual carries a list of participant results, and StatisticsOnly carries statistics with no
 * result at all.
 */
package com.elvorix.pririvik.features.sports.domain

sealed interface SportEventResultSubmission {
    val type: SportEventResultType
    val participantStatistics: List<SportEventParticipantStatistics>

    data object None : SportEventResultSubmission {
        override val type = SportEventResultType.None
        override val participantStatistics: List<SportEventParticipantStatistics> = emptyList()
    }

    data class StatisticsOnly(
        override val participantStatistics: List<SportEventParticipantStatistics>,
    ) : SportEventResultSubmission {
        /**
         * Reports None just like the None object, so code that branches on type alone cannot tell
         * the two apart.
         */
        override val type = SportEventResultType.None
    }

    data class Score(
        val home: Int,
        val away: Int,
        override val participantStatistics: List<SportEventParticipantStatistics> = emptyList(),
    ) : SportEventResultSubmission {
        override val type = SportEventResultType.Score
    }

    data class Sets(
        val home: Int,
        val away: Int,
        override val participantStatistics: List<SportEventParticipantStatistics> = emptyList(),
    ) : SportEventResultSubmission {
        override val type = SportEventResultType.Sets
    }

    data class Individual(
        override val type: SportEventResultType,
        val results: List<SportEventParticipantResult>,
        override val participantStatistics: List<SportEventParticipantStatistics> = emptyList(),
    ) : SportEventResultSubmission {
        init {
            // Only Time, Distance or Ranking pass; any other type, such as Score, throws
            // IllegalArgumentException at construction.
            require(type in IndividualResultTypes)
        }
    }
}
