/*
 * Calls the backend's authentication operations over HTTP and turns each reply into either a
 * decoded DTO or a typed exception. Every method posts a JSON body to the single URL from
 * serviceUrl(), and the operation is set only by the capability name passed to
 * selectBackendCapability. Calls that return a LoginResponseDto also embed the caller's
 * ClientSessionInfo through toDto(). Admin-mode and impersonation calls also send the access token
 * as a bearer header. Any status code a method does not list falls through to
 * AuthenticationUnavailableException.
 */
package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.ClientSessionInfo
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

/**
 * Keeps no mutable state beyond the injected config and client, so nothing here enforces an order
 * between calls; each token a call needs is supplied by its caller.
 */
internal class HttpAuthRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : AuthRemoteDataSource {
    /**
     * Sends identifier, password and session details with no bearer token. A 200 reply is decoded,
     * a 401 means wrong credentials, and anything else (for example 500 or 403) becomes
     * AuthenticationUnavailableException.
     */
    override suspend fun login(
        identifier: String,
        password: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            // Hands this request builder and the operation name to the config. The URL above is
            // the same for every operation, so this name is what tells the operations apart.
            backendServiceConfig.selectBackendCapability(this, "auth.login")
            jsonContentType()
            setBody(
                LoginRequestDto(
                    identifier = identifier,
                    password = password,
                    clientSession = clientSessionInfo.toDto(),
                ),
            )
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Accepts both 200 and 201 as success. On 400 and 409 the error body is decoded as
     * AuthErrorDto, and its error code picks the exception through the helpers below; for example,
     * a 409 carrying "username_already_exists" gives UsernameAlreadyExistsException.
     */
    override suspend fun register(
        email: String,
        username: String,
        name: String,
        password: String,
        invitationCode: String?,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.register")
            jsonContentType()
            setBody(
                RegisterRequestDto(
                    email = email,
                    username = username,
                    name = name,
                    password = password,
                    invitationCode = invitationCode,
                    clientSession = clientSessionInfo.toDto(),
                ),
            )
        }

        return when (response.status) {
            HttpStatusCode.OK, HttpStatusCode.Created -> response.body<LoginResponseDto>()
            HttpStatusCode.BadRequest -> throw registrationBadRequestException(response.body<AuthErrorDto>())
            HttpStatusCode.Conflict -> throw registrationConflictException(response.body<AuthErrorDto>())
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Trades a refresh token for a new LoginResponseDto. The token travels in the body, not as a
     * bearer header, and a 401 is reported as InvalidCredentialsException, the same as a failed
     * login.
     */
    override suspend fun refreshSession(
        refreshToken: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.refresh")
            jsonContentType()
            setBody(
                RefreshSessionRequestDto(
                    refreshToken = refreshToken,
                    clientSession = clientSessionInfo.toDto(),
                ),
            )
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Returns nothing and never reads the response body. Only 200 or 204 count as success, so even
     * a 401 throws AuthenticationUnavailableException here.
     */
    override suspend fun logout(refreshToken: String) {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.logout")
            jsonContentType()
            setBody(LogoutRequestDto(refreshToken = refreshToken))
        }
        if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.NoContent) {
            throw AuthenticationUnavailableException()
        }
    }

    /**
     * Authenticates with the access token as a bearer header. A 403 is split out as
     * AdminModeForbiddenException, so a refused switch is reported apart from bad credentials.
     */
    override suspend fun enterAdminMode(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.enterAdminMode")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(AdminModeRequestDto(clientSession = clientSessionInfo.toDto()))
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            HttpStatusCode.Forbidden -> throw AdminModeForbiddenException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    override suspend fun exitAdminMode(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.exitAdminMode")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(AdminModeRequestDto(clientSession = clientSessionInfo.toDto()))
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            // Unlike enterAdminMode, a 409 here is also reported as AdminModeForbiddenException
            // instead of falling through to the generic failure.
            HttpStatusCode.Forbidden, HttpStatusCode.Conflict -> throw AdminModeForbiddenException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Asks for a session acting as targetIdentifier. A 403 maps to ImpersonationForbiddenException
     * and a 404 to TargetUserNotFoundException; no other method here reports a missing target.
     */
    override suspend fun impersonate(
        accessToken: String,
        targetIdentifier: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.impersonate")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ImpersonateRequestDto(
                    targetIdentifier = targetIdentifier,
                    clientSession = clientSessionInfo.toDto(),
                ),
            )
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            HttpStatusCode.Forbidden -> throw ImpersonationForbiddenException()
            HttpStatusCode.NotFound -> throw TargetUserNotFoundException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Returns a search result DTO rather than a session. The query is put in the body exactly as
     * given, with no trimming or empty check, so an empty query is sent unchanged.
     */
    override suspend fun searchImpersonationTargets(
        accessToken: String,
        query: String,
    ): SearchImpersonationTargetsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.searchImpersonationTargets")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(SearchImpersonationTargetsRequestDto(query = query))
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<SearchImpersonationTargetsResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            HttpStatusCode.Forbidden -> throw ImpersonationForbiddenException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Only 200 and 401 are singled out. A 403 or 404 here becomes
     * AuthenticationUnavailableException, unlike in impersonate.
     */
    override suspend fun stopImpersonation(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo,
    ): LoginResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.stopImpersonation")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(StopImpersonationRequestDto(clientSession = clientSessionInfo.toDto()))
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<LoginResponseDto>()
            HttpStatusCode.Unauthorized -> throw InvalidCredentialsException()
            else -> throw AuthenticationUnavailableException()
        }
    }

    /**
     * Succeeds on 200 or 202 without reading a body. A 501 Not Implemented reply becomes
     * PasswordResetUnavailableException, so it is reported apart from other failures.
     */
    override suspend fun requestPasswordReset(email: String) {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "auth.passwordReset")
            jsonContentType()
            setBody(PasswordResetRequestDto(email = email))
        }

        when (response.status) {
            HttpStatusCode.OK, HttpStatusCode.Accepted -> Unit
            HttpStatusCode.NotImplemented -> throw PasswordResetUnavailableException()
            else -> throw AuthenticationUnavailableException()
        }
    }

}

/**
 * Maps the error code of a 400 registration reply to an exception. Only "invalid_invitation_code"
 * is recognised; any other code, for example "weak_password", gives
 * AuthenticationUnavailableException.
 */
internal fun registrationBadRequestException(error: AuthErrorDto): RuntimeException =
    when (error.error) {
        "invalid_invitation_code" -> InvalidInvitationCodeException()
        else -> AuthenticationUnavailableException()
    }

/**
 * Maps the error code of a 409 registration reply. Unlike the 400 helper, an unrecognised code
 * here is still treated as a conflict and yields AccountAlreadyExistsException.
 */
internal fun registrationConflictException(error: AuthErrorDto): RuntimeException =
    when (error.error) {
        "username_already_exists" -> UsernameAlreadyExistsException()
        "username_and_email_already_exist" -> UsernameAndEmailAlreadyExistException()
        else -> AccountAlreadyExistsException()
    }

/**
 * Copies each domain field one to one into the wire DTO, whose SerialName annotations supply the
 * snake_case keys. No value is changed or validated.
 */
internal fun ClientSessionInfo.toDto(): ClientSessionInfoDto =
    ClientSessionInfoDto(
        platform = platform,
        device = device,
        systemVersion = systemVersion,
        appVersion = appVersion,
        language = language,
        timeZone = timeZone,
    )
