/*
 * Reads a Ktor response body into ClubPaymentsDto using the client's configured converters.
 */
package com.elvorix.pririvik.features.clubs.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal suspend fun savePaymentBody(response: HttpResponse): ClubPaymentsDto = response.body()
