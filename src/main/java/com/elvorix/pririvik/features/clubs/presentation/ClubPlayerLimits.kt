/*
 * Checks that each present limit lies in 1..ClubSportEventPlayerLimitMax. Null limits are skipped,
 * so two nulls pass.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubSportEventPlayerLimitMax

fun clubPlayerLimitsInRange(
    openLimit: Int?,
    closedLimit: Int?,
): Boolean = listOfNotNull(openLimit, closedLimit).all { value -> value in 1..ClubSportEventPlayerLimitMax }
