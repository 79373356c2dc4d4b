/*
 * Request body for buying club credit; operationTypeId and purchaseToken map to snake_case JSON
 * keys.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubCreditPurchaseRequestDto(
    val action: String,
    @SerialName("operation_type_id") val operationTypeId: Int,
    @SerialName("purchase_token") val purchaseToken: String = ""
)
