/*
 * Holds the request body for one change to club fines as a kotlinx-serializable class, with
 * multi-word fields mapped to snake_case JSON names. Only action is required, so a caller fills
 * just the fields that action needs.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each original* field mirrors one of season, round, userId and concept, so one payload can carry
 * both an earlier and a new value for those four keys; amount and paymentDate stay strings in
 * whatever format the caller supplies.
 */
@Serializable
data class ClubFinesMutationDto(
    val action: String,
    val season: Int? = null,
    val round: Int? = null,
    @SerialName("user_id") val userId: Int? = null,
    val concept: String? = null,
    val amount: String? = null,
    @SerialName("payment_date") val paymentDate: String? = null,
    val penalty: Int? = null,
    @SerialName("original_season") val originalSeason: Int? = null,
    @SerialName("original_round") val originalRound: Int? = null,
    @SerialName("original_user_id") val originalUserId: Int? = null,
    @SerialName("original_concept") val originalConcept: String? = null,
    @SerialName("type_id") val typeId: Int? = null
)
