/*
 * Reads a Ktor response body, deserialized into ClubPaymentsDto by the return type.
 */
package com.elvorix.pririvik.features.clubs.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal suspend fun deletePaymentBody(response: HttpResponse): ClubPaymentsDto = response.body()
