/*
 * Shared constants, the mapping from an incognito session to impersonated-user state, and the
 * staleness check for club menu data.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.login.domain.AuthSession
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark

val PlayerRatingRange = 1..5
const val MembershipRequestMinSearchLength = 2
val HexColorRegex = Regex("[0-9A-F]{6}")
val ClubMenuDataRefreshTtl = 30.seconds

/**
 * Returns null for sessions that are not incognito.
 */
internal fun AuthSession.impersonatedUserUiState(): ClubsImpersonatedUserUiState? =
    if (!isIncognito) {
        null
    } else {
        ClubsImpersonatedUserUiState(
            id = user.id,
            username = user.username,
            name = user.name,
            email = user.email,
        )
    }

/**
 * An active load blocks a refresh, and missing data forces one. Otherwise a refresh is due once 30
 * seconds have passed or when there is no load time; data loaded 45 seconds ago returns true.
 */
internal fun shouldRefreshMenuData(
    hasCurrentData: Boolean,
    isLoading: Boolean,
    loadedAt: TimeMark?,
): Boolean = when {
    isLoading -> false
    !hasCurrentData -> true
    else -> loadedAt == null || loadedAt.elapsedNow() >= ClubMenuDataRefreshTtl
}
