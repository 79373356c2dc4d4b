/*
 * Implements the club data source over a Ktor HttpClient. Every call sends its request to the one
 * service URL from BackendServiceConfig and passes the builder to selectBackendCapability with a
 * capability name such as "user.clubs" or "club.fines". It then attaches the caller's bearer token
 * and adds query parameters and a JSON body as needed. The response status is matched in a when:
 * 200 turns the body into the expected DTO, and other statuses become club exceptions, with any
 * status not listed falling to ClubsUnavailableException. Shared helpers hold the mappings for
 * attendance participants, payments, fines, member status changes and club credits, and the class
 * keeps no mutable state, so each method is one self-contained request and response.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.JsonConvertException

// Remote access to the backend's club endpoints; HTTP failures are mapped to
// domain exceptions.
class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    /**
     * Sends a GET under "user.clubs" with no query parameters and no body, so among the
     * "user.clubs" calls only its method and the bearer token set it apart; the reply is the
     * ClubsResponseDto that several mutations below also return.
     */
    override suspend fun getClubs(accessToken: String): ClubsResponseDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "user.clubs")
                bearerAuth(accessToken)
            }

        return when (response.status) {
            HttpStatusCode.OK ->
                try {
                    // A 200 whose body cannot be converted to ClubsResponseDto is reported as
                    // ClubsUnavailableException instead of letting JsonConvertException escape;
                    // getStatistics and saveMemberStatus do the same, while the other methods let
                    // a conversion failure on 200 reach the caller.
                    response.body()
                } catch (_: JsonConvertException) {
                    throw ClubsUnavailableException()
                }
            // Only 401 has its own exception here; 403, 404 and every other non-200 status are all
            // reported as ClubsUnavailableException.
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun createClub(accessToken: String, request: CreateClubRequestDto): ClubsResponseDto {
        // Every request in this class that sets a body also calls jsonContentType; the request DTO
        // is sent as is, with no fields added here.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        return when (response.status) {
            // Here a failure to convert a 200 body is not caught, so the conversion exception from
            // Ktor propagates unchanged.
            HttpStatusCode.OK -> response.body<ClubsResponseDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> {
                // An unreadable error body is treated as generic invalid data
                val errorCode = runCatching { response.body<ClubErrorResponseDto>().error }.getOrNull()
                // Only the exact, case-sensitive code in DuplicateClubNameErrorCode becomes
                // DuplicateClubNameException; a different code, a null code or an unreadable body
                // all end in InvalidClubDataException. For example an error value of
                // "name_too_long" gives InvalidClubDataException.
                if (errorCode == DuplicateClubNameErrorCode) {
                    throw DuplicateClubNameException()
                }
                throw InvalidClubDataException()
            }
            else -> throw ClubsUnavailableException()
        }
    }

    // Sends the club delete and club archive/reactivate requests over HTTP and maps
    // the failure statuses to the club exceptions.
    override suspend fun deleteClub(
        accessToken: String,
        clubId: Int,
    ): DeleteClubResponseDto {
        // Deletion is sent as a POST, not an HTTP DELETE; the operation is named only by the
        // action "delete_club" in a ClubMembershipRequestDto that also carries the club id.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubMembershipRequestDto(
                    action = "delete_club",
                    clubId = clubId,
                ),
            )
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            // A 409 becomes ClubNotEmptyException here, while setClubArchived maps the same status
            // to ClubArchiveBlockedException, so what 409 means depends on which call received it.
            HttpStatusCode.Conflict -> throw ClubNotEmptyException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun setClubArchived(
        accessToken: String,
        clubId: Int,
        archived: Boolean,
    ): ClubsResponseDto {
        // Uses the same capability, body type and POST as deleteClub; only the action value and
        // the reply type differ.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubMembershipRequestDto(
                    action = if (archived) "archive_club" else "reactivate_club",
                    clubId = clubId,
                ),
            )
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.Conflict -> throw ClubArchiveBlockedException()
            else -> throw ClubsUnavailableException()
        }
    }

    /**
     * Sends the search DTO as a POST body under "user.clubs" and maps 400 to
     * InvalidClubDataException; 403 and 404 have no branch and end as ClubsUnavailableException.
     */
    override suspend fun searchMembershipClubs(
        accessToken: String,
        request: ClubMembershipSearchRequestDto
    ): ClubMembershipSearchResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    /**
     * Same capability, method and status mapping as searchMembershipClubs; only the request and
     * response DTO types differ.
     */
    override suspend fun searchClubsInBounds(
        accessToken: String,
        request: ClubMapSearchRequestDto
    ): ClubMapSearchResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun requestMembership(
        accessToken: String,
        request: ClubMembershipRequestDto,
    ): ClubMembershipRequestResponseDto {
        // A membership request is another POST under "user.clubs"; the caller's
        // ClubMembershipRequestDto is the same type deleteClub and setClubArchived build
        // themselves.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            // There is no 403 or 404 branch, so those statuses arrive as
            // ClubsUnavailableException.
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getAttendance(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubAttendanceDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.attendance")
            bearerAuth(accessToken)
            // The club id is always sent; season is appended only when non-null, so a null season
            // sends no season parameter at all.
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
            }
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            // 404 becomes ClubNotFoundException; this read has no 403 branch, unlike
            // updateAttendanceResult.
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun updateAttendanceResult(
        accessToken: String,
        clubId: Int,
        request: ClubAttendanceResultUpdateDto,
    ): ClubAttendanceDto {
        // PUT with the club id as a query parameter and the result update as JSON body; the reply
        // is read as ClubAttendanceDto, the same type getAttendance returns.
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.attendance")
            jsonContentType()
            bearerAuth(accessToken)
            url { parameters.append("club", clubId.toString()) }
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getClubCredits(accessToken: String, clubId: Int): ClubCreditOverviewDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.credits")
            bearerAuth(accessToken)
            url { parameters.append("club", clubId.toString()) }
        }
        // Both credit calls hand the status and the whole response to the top-level
        // clubCreditResponse, so the credit error mapping, including the 409 error codes, lives in
        // one place.
        return clubCreditResponse(response.status, response)
    }

    override suspend fun purchaseClubCreditUnlock(
        accessToken: String,
        clubId: Int,
        request: ClubCreditPurchaseRequestDto
    ): ClubCreditOverviewDto {
        // preparePost builds an HttpStatement and execute() without a block runs it and downloads
        // the response body into memory, so clubCreditResponse can still call body() on the
        // returned response.
        val response = httpClient.preparePost {
            // The URL is set inside the builder here, before the url block that appends the club
            // parameter.
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.credits")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }.execute()

        return clubCreditResponse(response.status, response)
    }

    override suspend fun searchAttendanceUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        query: String
    ): ClubNextMatchUsersDto {
        val response = httpClient.preparePost {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "agenda.participants")
            jsonContentType()
            bearerAuth(accessToken)
            // The round is identified by the string from attendanceSportEventId inside the body
            // rather than by query parameters; the search text travels in the query field of the
            // action DTO with action "search_users".
            setBody(
                ClubAttendanceParticipantActionDto(
                    sportEventId = attendanceSportEventId(clubId = clubId, season = season, round = round),
                    action = "search_users",
                    query = query
                )
            )
        }.execute()

        // The reply is read as ClubNextMatchUsersDto, the same type the round and next-match user
        // searches return.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun addAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int
    ) {
        // Adding uses POST with action "add_user"; the body carries the user id and the derived
        // event id, and the method returns nothing on success.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants"
            )
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubAttendanceParticipantActionDto(
                    sportEventId = attendanceSportEventId(clubId, season, round),
                    action = "add_user",
                    userId = userId
                )
            )
        }
        // Returns normally only for 200; any other status throws inside
        // requireSuccessfulAttendanceParticipantAction, and the response body is never read.
        requireSuccessfulAttendanceParticipantAction(response.status)
    }

    override suspend fun removeAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int
    ) {
        // Removal is an HTTP DELETE that still carries a JSON body, built the same way as for the
        // add call but with action "remove_user".
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants"
            )
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubAttendanceParticipantActionDto(
                    sportEventId = attendanceSportEventId(clubId, season, round),
                    action = "remove_user",
                    userId = userId
                )
            )
        }
        requireSuccessfulAttendanceParticipantAction(response.status)
    }

    /**
     * Joins the three numbers with hyphens after a fixed prefix: club 12, season 5, round 3 gives
     * "jornada-12-5-3". The search, add and remove calls all use it, so a change to this format
     * changes the id all three send.
     */
    private fun attendanceSportEventId(clubId: Int, season: Int, round: Int): String {
        return "jornada-$clubId-$season-$round"
    }

    /**
     * Shared by the add and remove calls; the when is a statement whose OK branch does nothing, so
     * returning from this function means the backend answered 200.
     */
    private fun requireSuccessfulAttendanceParticipantAction(status: HttpStatusCode) {
        when (status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getPayments(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPaymentsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.payments")
                bearerAuth(accessToken)
                // Ktor's parameter appends value.toString() and skips null values; clubId is a
                // non-null Int, so "club" is always sent.
                parameter("club", clubId)
                // Skipped when no season is given
                parameter("season", season)
            }
        // The body reader is passed as a suspend lambda, so getPaymentsBody runs only on a 200; on
        // any other status paymentsResponse throws before the response body is read.
        return paymentsResponse(response.status) { getPaymentsBody(response) }
    }

    override suspend fun savePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto,
    ): ClubPaymentsDto {
        val response =
            httpClient.put(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.payments")
                jsonContentType()
                bearerAuth(accessToken)
                parameter("club", clubId)
                setBody(request)
            }
        // Same deferred-body pattern as getPayments; the PUT carries the change DTO as body and
        // the club id as query parameter.
        return paymentsResponse(response.status) { savePaymentBody(response) }
    }

    override suspend fun deletePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto
    ): ClubPaymentsDto {
        // Unlike savePayment, the club parameter is appended through the url block instead of
        // parameter(); either way it ends up as a "club" query parameter, and this DELETE also
        // carries a JSON body.
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.payments")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }
        return paymentsResponse(response.status) { deletePaymentBody(response) }
    }

    // Maps the backend status to the payments result or the matching club error.
    private suspend fun paymentsResponse(status: HttpStatusCode, body: suspend () -> ClubPaymentsDto): ClubPaymentsDto =
        when (status) {
            // Only this branch invokes the lambda, so the body is converted only after the status
            // is known to be 200.
            HttpStatusCode.OK -> body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }

    override suspend fun getFines(
        accessToken: String,
        clubId: Int,
        season: Int?,
        status: String
    ): ClubFinesDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.fines")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
                // The status string is always sent as the "status" query parameter; season is
                // optional, as in the other reads.
                parameters.append("status", status)
            }
        }
        // finesResponse has the same branches as paymentsResponse plus 409 mapped to
        // ClubFinesConflictException.
        return finesResponse(response.status) { getFinesBody(response) }
    }

    /**
     * The three public fine mutations differ only in the method string they pass to fineMutation:
     * "post", "patch" or "delete".
     */
    override suspend fun createFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "post")

    override suspend fun updateFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "patch")

    override suspend fun deleteFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "delete")

	private suspend fun fineMutation(
		accessToken: String,
		clubId: Int,
		status: String,
		request: ClubFinesMutationDto,
		method: String,
	): ClubFinesDto {
		// Any method other than "post" or "patch" is sent as DELETE.
		val response = when (method) {
			"post" -> httpClient.post(backendServiceConfig.serviceUrl()) {
				// configureFineMutation is an extension on HttpRequestBuilder, so inside each
				// block it configures the request being built; all three branches set up the
				// request the same way and differ only in HTTP method.
				configureFineMutation(accessToken, clubId, status, request)
			}

			"patch" -> httpClient.patch(backendServiceConfig.serviceUrl()) {
				configureFineMutation(accessToken, clubId, status, request)
			}

			else -> httpClient.delete(backendServiceConfig.serviceUrl()) {
				configureFineMutation(accessToken, clubId, status, request)
			}
		}
		// Every fine mutation replies with the whole ClubFinesDto, read by fineMutationBody only
		// on a 200.
		return finesResponse(response.status) { fineMutationBody(response) }
	}

	/**
	 * Adds capability "club.fines", JSON content type, token, the club and status query parameters
	 * and the body. As a member extension it reads backendServiceConfig from the enclosing
	 * instance while this is the request builder.
	 */
	private fun HttpRequestBuilder.configureFineMutation(
		accessToken: String,
		clubId: Int,
		status: String,
		request: ClubFinesMutationDto,
	) {
		backendServiceConfig.selectBackendCapability(this, "club.fines")
		jsonContentType()
		bearerAuth(accessToken)
		url {
			parameters.append("club", clubId.toString())
			parameters.append("status", status)
		}
		setBody(request)
	}

	private suspend fun finesResponse(status: HttpStatusCode, body: suspend () -> ClubFinesDto): ClubFinesDto = when (status) {
		HttpStatusCode.OK -> body()
		HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
		HttpStatusCode.Forbidden -> throw ClubForbiddenException()
		HttpStatusCode.NotFound -> throw ClubNotFoundException()
		HttpStatusCode.BadRequest -> throw InvalidClubDataException()
		HttpStatusCode.Conflict -> throw ClubFinesConflictException()
		else -> throw ClubsUnavailableException()
	}

    override suspend fun getPlayerOfMonth(
        accessToken: String,
        clubId: Int,
        season: Int?,
        month: Int?,
    ): ClubPlayerOfMonthDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerOfMonth")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Season and month are independent: either, both or neither may be sent; for
                // example season 5 with no month sends only club and season.
                if (season != null) {
                    parameters.append("season", season.toString())
                }
                if (month != null) {
                    parameters.append("month", month.toString())
                }
            }
        }

        // Maps non-OK HTTP status codes to the club exceptions
        if (response.status != HttpStatusCode.OK) {
            // Every branch throws, so the body is read only on 200; a 403 has no branch here and
            // falls to ClubsUnavailableException.
            when (response.status) {
                HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
                HttpStatusCode.NotFound -> throw ClubNotFoundException()
                else -> throw ClubsUnavailableException()
            }
        }

        // Read outside the when because the check above has already thrown for every other status.
        return response.body()
    }

    override suspend fun getRounds(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubRoundsDto {
        // Same shape as getPlayerOfMonth, with round in place of month; the reply type is the
        // ClubRoundsDto that saveRoundLineup and postRoundAction also return.
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.rounds")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                if (season != null) {
                    parameters.append("season", season.toString())
                }
                if (round != null) {
                    parameters.append("round", round.toString())
                }
            }
        }

        if (response.status != HttpStatusCode.OK) {
            when (response.status) {
                HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
                HttpStatusCode.NotFound -> throw ClubNotFoundException()
                else -> throw ClubsUnavailableException()
            }
        }

        return response.body()
    }

    override suspend fun closeCurrentSeason(
        accessToken: String,
        clubId: Int,
    ) {
        // PATCH with no body and so no JSON content type; only the club parameter identifies the
        // club. A 200 returns Unit without reading the response, and 409 becomes
        // CloseCurrentSeasonInvalidStateException.
        val response =
            httpClient.patch(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.closeCurrentSeason")
                bearerAuth(accessToken)
                parameter("club", clubId)
            }
        when (response.status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.Conflict -> throw CloseCurrentSeasonInvalidStateException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveRoundLineup(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubRoundsDto {
        // Lineup saves go as PATCH to "club.rounds", while postRoundAction and
        // searchRoundExternalUsers send the same ClubRoundLineupRequestDto type as POST.
        val response =
            httpClient.patch(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.rounds")
                jsonContentType()
                bearerAuth(accessToken)
                parameter("club", clubId)
                setBody(request)
            }
        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // 400 and 409 share one branch; the error field of ClubNextMatchErrorDto, the same
            // error DTO the next-match calls read, is passed to InvalidNextMatchOperationException
            // as its reason.
            HttpStatusCode.BadRequest, HttpStatusCode.Conflict -> {
                // An unreadable error body still yields the exception, just without a reason.
                val reason =
                    try {
                        response.body<ClubNextMatchErrorDto>().error
                    } catch (e: Exception) {
                        null
                    }
                throw InvalidNextMatchOperationException(reason)
            }
            else -> throw ClubsUnavailableException()
        }
    }

    // Posts a round lineup action for a club and maps the backend's
    // responses to rounds or to the matching error.
    override suspend fun postRoundAction(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubRoundsDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "club.rounds",
            )
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        when (response.status) {
            // This branch only leaves the when; the body is read after it, and by then every other
            // status has already thrown.
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // Any exception while reading the error body, not only a conversion error, yields
                // a null reason.
                val message = try {
                    response.body<ClubNextMatchErrorDto>().error
                } catch (_: Exception) {
                    null
                }
                throw InvalidNextMatchOperationException(message)
            }

            else -> throw ClubsUnavailableException()
        }

        return response.body()
    }

    override suspend fun searchRoundExternalUsers(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubNextMatchUsersDto {
        // The request type matches postRoundAction's, but a 200 body here is read as
        // ClubNextMatchUsersDto instead of ClubRoundsDto.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.rounds")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<ClubNextMatchUsersDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // The reason stays null when the error body can't be read.
                val reason = try {
                    response.body<ClubNextMatchErrorDto>().error
                } catch (e: Exception) {
                    null
                }
                throw InvalidNextMatchOperationException(reason)
            }
            else -> throw ClubsUnavailableException()
        }
    }

    // Fetches club standings and club statistics over HTTP and maps failed responses to errors.
    override suspend fun getStandings(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope
    ): ClubStandingsDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.standings")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
                round?.let { parameters.append("round", it.toString()) }
                // Mode and player scope are always sent, turned into strings by the private
                // toRequestValue extensions; for example Historical with ActiveAtCutoff sends
                // standings_mode=historical and player_scope=active_at_cutoff, while season and
                // round appear only when non-null.
                parameters.append("standings_mode", mode.toRequestValue())
                parameters.append("player_scope", playerScope.toRequestValue())
            }
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getStatistics(
        accessToken: String,
        clubId: Int,
        season: Int?,
        range: String,
        scope: String?
    ): ClubStatisticsDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.statistics")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
                parameters.append("range", range)
                // range is always sent; scope, like season, is appended only when non-null.
                scope?.let { parameters.append("scope", it) }
            }
        }

        return when (response.status) {
            // A conversion failure on 200 becomes ClubsUnavailableException; the caught error is
            // neither kept nor rethrown.
            HttpStatusCode.OK -> try {
                response.body()
            } catch (error: JsonConvertException) {
                throw ClubsUnavailableException()
            }
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    // Loads club permissions and club player ratings from the backend over HTTP and maps
    // failed responses to the club exceptions.
    override suspend fun getPermissions(
        accessToken: String,
        clubId: Int,
    ): ClubPermissionsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.permissions")
                bearerAuth(accessToken)
                url {
                    parameters.append("club", clubId.toString())
                }
            }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            // Unlike getPlayerRatings, this read maps 403 to ClubForbiddenException.
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getPlayerRatings(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPlayerRatingsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
                bearerAuth(accessToken)
                url {
                    parameters.append("club", clubId.toString())
                    if (season != null) {
                        parameters.append("season", season.toString())
                    }
                }
            }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getOpenEvents(
        accessToken: String,
        clubId: Int,
        scope: String,
    ): ClubOpenEventsDto {
        // get is called without a URL argument and the service URL is set inside the block, as in
        // getNextMatch; the query carries the club and the required scope.
        val response = httpClient.get {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.openEvents")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                parameters.append("scope", scope)
            }
        }
        
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getNextMatch(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubNextMatchDto {
        val response = httpClient.get {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Season and round are only sent when given
                if (season != null) parameters.append("season", season.toString())
                if (round != null) parameters.append("round", round.toString())
            }
        }
        
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveNextMatchAction(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto,
        method: ClubNextMatchHttpMethod,
    ): ClubNextMatchDto {
        // Ktor's request uses GET unless a method is set, so the method is assigned first. The
        // when has no else branch, so a new ClubNextMatchHttpMethod value will not compile until
        // it is mapped here.
        val response = httpClient.request {
            this.method = when (method) {
                ClubNextMatchHttpMethod.Post -> HttpMethod.Post
                ClubNextMatchHttpMethod.Patch -> HttpMethod.Patch
                ClubNextMatchHttpMethod.Delete -> HttpMethod.Delete
            }
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Unlike getNextMatch, season and round are required here and always sent.
                parameters.append("season", season.toString())
                parameters.append("round", round.toString())
            }
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // An unreadable error body still reports the operation as invalid, just without a reason
                val errorMessage = try {
                    response.body<ClubNextMatchErrorDto>().error
                } catch (e: Exception) {
                    null
                }
                // The reason may be null, both when the error body cannot be read and when its
                // error field is null.
                throw InvalidNextMatchOperationException(errorMessage)
            }
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun searchNextMatchExternalUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto
    ): ClubNextMatchUsersDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                parameters.append("season", season.toString())
                parameters.append("round", round.toString())
            }
            setBody(request)
        }
        // This search has no 400 or 409 branch, so a rejected request arrives as
        // ClubsUnavailableException rather than InvalidNextMatchOperationException.
        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun setDefaultClub(
        accessToken: String,
        clubId: Int,
    ): ClubsResponseDto {
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                requestBuilder = this,
                capability = "user.clubs",
            )
            jsonContentType()
            bearerAuth(accessToken)
            // The club id travels in the body as defaultClubId, not as the "club" query parameter
            // the club-scoped calls use; the reply is read as ClubsResponseDto, the type getClubs
            // returns.
            setBody(SetDefaultClubRequestDto(defaultClubId = clubId))
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveTeamConfiguration(
        accessToken: String,
        clubId: Int,
        request: SaveTeamConfigurationRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                requestBuilder = this,
                capability = "club.teams",
            )
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // 400 has its own InvalidTeamConfigurationException; there is no 403 branch, so a
            // forbidden save arrives as ClubsUnavailableException.
            HttpStatusCode.BadRequest -> throw InvalidTeamConfigurationException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveSeasonSettings(
        accessToken: String,
        clubId: Int,
        request: SaveSeasonSettingsRequestDto
    ): ClubsResponseDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.settings")
            jsonContentType()
            bearerAuth(accessToken)
            parameter("club", clubId)
            setBody(request)
        }

        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // 400 maps to InvalidSeasonSettingsException; the reply is read as ClubsResponseDto,
            // like the other settings and team saves.
            HttpStatusCode.BadRequest -> throw InvalidSeasonSettingsException()
            else -> throw ClubsUnavailableException()
        }
    }

    /**
     * All five member status overrides forward the request to saveMemberStatus unchanged, so which
     * change happens depends only on the DTO the caller built; passing the wrong DTO to, say,
     * rejectMember is not detected here.
     */
    override suspend fun validateMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun rejectMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun clearMemberInjury(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun removeMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun reactivateMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun updateMemberProfile(
        accessToken: String,
        request: UpdateClubMemberProfileRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            // Here 409 means DuplicateClubMemberEmailException, while in saveMemberStatus the same
            // status on the same capability means ClubMemberLimitReachedException.
            HttpStatusCode.Conflict -> throw DuplicateClubMemberEmailException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    private suspend fun saveMemberStatus(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        val status = response.status
        // OK reads the body, with conversion errors turned into ClubsUnavailableException; for
        // every other status the inner when yields an exception value, which the outer throw
        // raises once.
        return when {
            status == HttpStatusCode.OK -> try {
                response.body()
            } catch (_: JsonConvertException) {
                throw ClubsUnavailableException()
            }
            else -> throw when (status) {
                HttpStatusCode.Unauthorized -> ClubsUnauthorizedException()
                HttpStatusCode.Forbidden -> ClubForbiddenException()
                HttpStatusCode.Conflict -> ClubMemberLimitReachedException()
                HttpStatusCode.BadRequest -> InvalidClubDataException()
                else -> ClubsUnavailableException()
            }
        }
    }

    override suspend fun saveMemberPermissions(
        accessToken: String,
        clubId: Int,
        request: SaveMemberPermissionsRequestDto,
    ): ClubPermissionsDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.permissions")
            jsonContentType()
            bearerAuth(accessToken)
            url { parameters.append("club", clubId.toString()) }
            setBody(request)
        }
        // Any status other than the listed ones means the service is unavailable.
        return when (response.status) {
            // A 400 becomes InvalidClubPermissionsException; the reply is the same
            // ClubPermissionsDto that getPermissions returns.
            HttpStatusCode.OK -> response.body<ClubPermissionsDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubPermissionsException()
            else -> throw ClubsUnavailableException()
        }
    }

    // Saves a player's rating for a club and maps the HTTP outcome to the saved
    // rating or to one of the club-specific exceptions.
    override suspend fun savePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: SavePlayerRatingRequestDto,
    ): ClubPlayerRatingDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
            }
            setBody(request)
        }

        // There is no 403 branch, so unlike setPlayerRatingNotifications a forbidden save arrives
        // as ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidPlayerRatingException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun deletePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: DeletePlayerRatingRequestDto
    ): ClubPlayerRatingDto {
        // Uses the same query parameters and status mapping as savePlayerRating, and also replies
        // with a single ClubPlayerRatingDto.
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
            }
            // The body carries the rating selection even though this is a DELETE.
            setBody(request)
        }

        // Any status other than OK maps to a domain error.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidPlayerRatingException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun setPlayerRatingNotifications(
        accessToken: String,
        clubId: Int,
        request: SetPlayerRatingNotificationsRequestDto
    ): ClubPlayerRatingsDto {
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }
        if (response.status != HttpStatusCode.OK) {
            // 403 gets PlayerRatingNotificationsForbiddenException instead of the usual
            // ClubForbiddenException; the reply on 200 is the ratings DTO that getPlayerRatings
            // also returns.
            throw when (response.status) {
                HttpStatusCode.Unauthorized -> ClubsUnauthorizedException()
                HttpStatusCode.Forbidden -> PlayerRatingNotificationsForbiddenException()
                HttpStatusCode.NotFound -> ClubNotFoundException()
                HttpStatusCode.BadRequest -> InvalidPlayerRatingException()
                else -> ClubsUnavailableException()
            }
        }
        return response.body()
    }

}

/**
 * Compared with == against the error value of a 400 in createClub, so matching is exact and
 * case-sensitive.
 */
private const val DuplicateClubNameErrorCode = "duplicate_club_name"

/**
 * The when has no else branch: a new ClubStandingsMode value must be given its request string here
 * or the file will not compile.
 */
private fun ClubStandingsMode.toRequestValue(): String {
    return when (this) {
        ClubStandingsMode.Season -> "season"
        ClubStandingsMode.Historical -> "historical"
    }
}

/**
 * Same exhaustive mapping for player scope; ActiveAtCutoff is sent as "active_at_cutoff".
 */
private fun ClubStandingsPlayerScope.toRequestValue(): String {
    return when (this) {
        ClubStandingsPlayerScope.Participants -> "participants"
        ClubStandingsPlayerScope.ActiveAtCutoff -> "active_at_cutoff"
    }
}

/**
 * Internal and top-level, so code anywhere in the module can reuse this credit mapping; both
 * callers here pass response.status as status. A 409 is decoded by error code: for example
 * "club_credit_plan_changed" gives ClubCreditPurchaseChangedException, while an unknown code or an
 * unreadable body gives ClubsUnavailableException.
 */
internal suspend fun clubCreditResponse(
    status: HttpStatusCode,
    response: HttpResponse,
): ClubCreditOverviewDto {
    return when {
        status == HttpStatusCode.OK -> response.body()
        status == HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
        status == HttpStatusCode.Forbidden -> throw ClubForbiddenException()
        status == HttpStatusCode.NotFound -> throw ClubNotFoundException()
        status == HttpStatusCode.Conflict -> {
            // An unreadable error body is treated like an unknown error code
            when (runCatching { response.body<ClubErrorResponseDto>().error }.getOrNull()) {
                "insufficient_club_credits" -> throw InsufficientClubCreditsRemoteException()
                "club_credit_plan_changed" -> throw ClubCreditPurchaseChangedException()
                "club_credit_plan_requires_season" -> throw ClubCreditSeasonRequiredException()
                "basic_statistics_required" -> throw ClubCreditBasicStatisticsRequiredException()
                else -> throw ClubsUnavailableException()
            }
        }
        status == HttpStatusCode.BadRequest -> throw ClubsUnavailableException()
        else -> throw ClubsUnavailableException()
    }
}
