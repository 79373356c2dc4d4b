/*
 * Talks to the backend's admin users service over HTTP with Ktor, using one service URL for every
 * call and letting the HTTP method pick the operation: GET lists users, DELETE deactivates, PATCH
 * activates and POST sends a reward. Each request passes its builder and the "admin.users"
 * capability to selectBackendCapability, then adds the access token as a bearer header. Each
 * method turns the response status into a normal return or a specific exception. Any status not in
 * a method's list, and any 409 whose X-PririVik-Error value it does not recognize, becomes
 * AdminUsersUnavailableException. Apart from the injected config and client, no state is kept
 * between calls.
 */
package com.elvorix.pririvik.features.admin.users.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

internal class HttpAdminUsersRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : AdminUsersRemoteDataSource {
    /**
     * Only a 200 response is read as AdminUsersResponseDto, so an error body is never
     * deserialized. If reading the body fails, body() throws and that exception leaves this method
     * unchanged.
     */
    override suspend fun getUsers(accessToken: String): AdminUsersResponseDto {
        // The URL is fetched from the config on every call rather than cached here.
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, USERS_CAPABILITY)
            bearerAuth(accessToken)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw AdminUsersUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AdminUsersForbiddenException()
            else -> throw AdminUsersUnavailableException()
        }
    }

    /**
     * The user is identified only by the user_id query parameter, so userId 42 sends ?user_id=42
     * on the service URL, with no request body.
     */
    override suspend fun deactivateUser(accessToken: String, userId: Int) {
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, USERS_CAPABILITY)
            bearerAuth(accessToken)
            parameter("user_id", userId)
        }
        when (response.status) {
            // Both 200 and 204 count as success because nothing is read from the response.
            HttpStatusCode.OK,
            HttpStatusCode.NoContent,
            -> Unit

            HttpStatusCode.Unauthorized -> throw AdminUsersUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AdminUsersForbiddenException()
            HttpStatusCode.NotFound -> throw AdminUsersNotFoundException()
            // A 409 alone does not say which rule failed, so the X-PririVik-Error header picks the
            // exception. A missing or unknown value falls back to AdminUsersUnavailableException.
            HttpStatusCode.Conflict -> when (response.headers["X-PririVik-Error"]) {
                PRIRIVIK_ERROR_ALREADY_INACTIVE -> throw AdminUsersAlreadyInactiveException()
                PRIRIVIK_ERROR_CANNOT_DEACTIVATE_SELF -> throw AdminUsersSelfDeactivationException()
                PRIRIVIK_ERROR_CANNOT_DEACTIVATE_ADMINISTRATOR -> throw AdminUsersAdministratorDeactivationException()
                else -> throw AdminUsersUnavailableException()
            }
            else -> throw AdminUsersUnavailableException()
        }
    }

    /**
     * This is the only request with a body. The DTO is passed as is, so how it is encoded depends
     * on the client's serializers and on what jsonContentType sets.
     */
    override suspend fun rewardUser(accessToken: String, request: AdminRewardRequestDto) {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, USERS_CAPABILITY)
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }
        when (response.status) {
            HttpStatusCode.OK,
            HttpStatusCode.NoContent,
            -> Unit

            HttpStatusCode.Unauthorized -> throw AdminUsersUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AdminUsersForbiddenException()
            HttpStatusCode.NotFound -> throw AdminUsersNotFoundException()
            // Only this method reads a 400 as a specific error (an invalid reward). The other
            // methods send a 400 to the fallback branch.
            HttpStatusCode.BadRequest -> throw AdminUsersInvalidRewardException()
            // Only the two reward codes are matched here, so a deactivation code such as
            // already_inactive arriving on this 409 becomes AdminUsersUnavailableException.
            HttpStatusCode.Conflict -> when (response.headers["X-PririVik-Error"]) {
                PRIRIVIK_ERROR_CANNOT_REWARD_SELF -> throw AdminUsersCannotRewardSelfException()
                PRIRIVIK_ERROR_INACTIVE_REWARD_USER -> throw AdminUsersInactiveRewardUserException()
                else -> throw AdminUsersUnavailableException()
            }
            else -> throw AdminUsersUnavailableException()
        }
    }

    /**
     * PATCH without a body, again naming the user only through user_id.
     */
    override suspend fun activateUser(accessToken: String, userId: Int) {
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, USERS_CAPABILITY)
            bearerAuth(accessToken)
            parameter("user_id", userId)
        }
        when (response.status) {
            HttpStatusCode.OK,
            HttpStatusCode.NoContent,
            -> Unit

            HttpStatusCode.Unauthorized -> throw AdminUsersUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AdminUsersForbiddenException()
            HttpStatusCode.NotFound -> throw AdminUsersNotFoundException()
            // Only already_active is recognized for activation conflicts.
            HttpStatusCode.Conflict -> when (response.headers["X-PririVik-Error"]) {
                PRIRIVIK_ERROR_ALREADY_ACTIVE -> throw AdminUsersAlreadyActiveException()
                else -> throw AdminUsersUnavailableException()
            }
            else -> throw AdminUsersUnavailableException()
        }
    }

    /**
     * Private, so the header codes and the capability name cannot be used outside this class.
     */
    private companion object {
        /**
         * These values are compared with the X-PririVik-Error header by exact, case-sensitive
         * string equality, so they must match what the backend sends.
         */
        const val PRIRIVIK_ERROR_ALREADY_INACTIVE = "already_inactive"
        const val PRIRIVIK_ERROR_CANNOT_DEACTIVATE_SELF = "cannot_deactivate_self"
        const val PRIRIVIK_ERROR_CANNOT_DEACTIVATE_ADMINISTRATOR =
            "cannot_deactivate_administrator"
        const val PRIRIVIK_ERROR_ALREADY_ACTIVE = "already_active"
        const val PRIRIVIK_ERROR_CANNOT_REWARD_SELF = "cannot_reward_self"
        const val PRIRIVIK_ERROR_INACTIVE_REWARD_USER = "inactive_reward_user"
        /**
         * All four requests share this capability, so changing it moves every admin users call at
         * once.
         */
        const val USERS_CAPABILITY = "admin.users"
    }
}
