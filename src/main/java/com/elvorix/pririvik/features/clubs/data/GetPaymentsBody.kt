/*
 * Reads the response body as ClubPaymentsDto, with the type inferred for body().
 */
package com.elvorix.pririvik.features.clubs.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal suspend fun getPaymentsBody(response: HttpResponse): ClubPaymentsDto = response.body()
