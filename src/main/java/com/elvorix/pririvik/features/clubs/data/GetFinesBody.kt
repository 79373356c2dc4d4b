/*
 * Converts a Ktor response body into ClubFinesDto; throws if conversion fails.
 */
package com.elvorix.pririvik.features.clubs.data

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal suspend fun getFinesBody(response: HttpResponse): ClubFinesDto = response.body()
