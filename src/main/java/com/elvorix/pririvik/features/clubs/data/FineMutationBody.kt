/*
 * Suspends while Ktor reads the response body and converts it into ClubFinesDto.
 */
package com.elvorix.pririvik.features.clubs.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal suspend fun fineMutationBody(response: HttpResponse): ClubFinesDto = response.body()
