/*
 * Gathers one club's payment view for a selected season: the seasons on offer, month columns,
 * member rows, a default amount and whether the viewer can manage it.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPayments(
    val clubId: Int,
    val selectedSeason: Int,
    val availableSeasons: List<ClubAttendanceSeason>,
    val defaultAmount: String,
    val canManage: Boolean,
    val months: List<ClubPaymentMonth>,
    val members: List<ClubPaymentMember>,
)
