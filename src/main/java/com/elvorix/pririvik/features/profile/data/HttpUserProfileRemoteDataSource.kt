/*
 * Talks to the profile backend over Ktor, sending every request to the one service URL with a
 * bearer token and a capability name that picks the operation. Each method turns the response
 * status into either a decoded DTO or a specific exception. Any status a method does not list
 * becomes UserProfileUnavailableException. For profile updates and password changes, the error
 * body is decoded as UserProfileErrorDto, and its error code picks the exception through the two
 * helper functions. The avatar goes up as a multipart form with one file part.
 */
package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

/**
 * Keeps only letters, digits, '.', '_' and '-'. For example, "my photo (1).jpg" becomes
 * "myphoto1.jpg", while null or "()" becomes "avatar". Stripping quotes also keeps the filename
 * from breaking out of its quoted value in Content-Disposition.
 */
private fun SelectedAvatarImage.safeFileName(): String {
    return fileName
        ?.filter { it.isLetterOrDigit() || it == '.' || it == '_' || it == '-' }
        ?.takeIf { it.isNotBlank() }
        ?: "avatar"
}

/**
 * Used for both 400 and 409 responses. An unknown error code falls back to the general unavailable
 * error.
 */
private fun updateProfileBadRequestException(error: UserProfileErrorDto): RuntimeException {
    return when (error.error) {
        "invalid_name" -> InvalidProfileNameException()
        "invalid_username" -> InvalidProfileUsernameException()
        "invalid_email" -> InvalidProfileEmailException()
        "username_already_exists" -> ProfileUsernameAlreadyExistsException()
        else -> UserProfileUnavailableException()
    }
}

/**
 * Only weak_password is told apart; every other code reads as unavailable.
 */
private fun changePasswordBadRequestException(error: UserProfileErrorDto): RuntimeException {
    return when (error.error) {
        "weak_password" -> WeakPasswordException()
        else -> UserProfileUnavailableException()
    }
}

internal class HttpUserProfileRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : UserProfileRemoteDataSource {
    override suspend fun currentUserProfile(accessToken: String): UserProfileDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                // The URL is the same for every call, so only this capability name tells
                // operations apart. user.profile is shared by this GET and the PUT in
                // updateProfile.
                backendServiceConfig.selectBackendCapability(this, "user.profile")
                bearerAuth(accessToken)
            }

        // A 404 is not special here and falls through to unavailable.
        return when (response.status) {
            HttpStatusCode.OK -> response.body<UserProfileDto>()
            HttpStatusCode.Unauthorized -> throw UserProfileUnauthorizedException()
            else -> throw UserProfileUnavailableException()
        }
    }

    override suspend fun publicUserProfile(
        accessToken: String,
        userId: Int,
        sportId: Int?,
        offset: Int,
    ): PublicUserProfileDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "user.publicProfile")
                bearerAuth(accessToken)
                parameter("user_id", userId)
                // When sportId is null, sport_id is left out of the query entirely.
                sportId?.let { parameter("sport_id", it) }
                parameter("offset", offset)
            }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<PublicUserProfileDto>()
            // Only the public profile lookup maps 404 to its own not-found exception.
            HttpStatusCode.NotFound -> throw PublicUserProfileNotFoundException()
            HttpStatusCode.Unauthorized -> throw UserProfileUnauthorizedException()
            else -> throw UserProfileUnavailableException()
        }
    }

    override suspend fun updateAvatar(
        accessToken: String,
        image: SelectedAvatarImage,
    ): UserAvatarUpdateDto {
        val response =
            httpClient.post(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "user.avatar")
                bearerAuth(accessToken)
                // No JSON content type is set here; MultiPartFormDataContent supplies
                // multipart/form-data with its own boundary.
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            append(
                                key = "avatar",
                                value = image.bytes,
                                headers =
                                    Headers.build {
                                        // The part name "avatar" is repeated here because this
                                        // header replaces the disposition Ktor would otherwise
                                        // build.
                                        append(
                                            HttpHeaders.ContentDisposition,
                                            """form-data; name="avatar"; filename="${image.safeFileName()}"""",
                                        )
                                        // A picker result with no MIME type is sent as
                                        // application/octet-stream.
                                        append(
                                            HttpHeaders.ContentType,
                                            image.contentType ?: "application/octet-stream",
                                        )
                                    },
                            )
                        },
                    ),
                )
            }

        // Both 400 and 422 mean the backend rejected the image itself, while 503 means image
        // processing is down; these are mapped separately.
        return when (response.status) {
            HttpStatusCode.OK -> response.body<UserAvatarUpdateDto>()
            HttpStatusCode.Unauthorized -> throw UserProfileUnauthorizedException()
            HttpStatusCode.PayloadTooLarge -> throw AvatarTooLargeException()
            HttpStatusCode.UnsupportedMediaType -> throw UnsupportedAvatarException()
            HttpStatusCode.UnprocessableEntity -> throw InvalidAvatarException()
            HttpStatusCode.BadRequest -> throw InvalidAvatarException()
            HttpStatusCode.ServiceUnavailable -> throw AvatarProcessingUnavailableException()
            else -> throw UserProfileUnavailableException()
        }
    }

    override suspend fun updateProfile(
        accessToken: String,
        username: String,
        name: String,
        email: String?,
        phone: String?,
    ): UserProfileDto {
        val response =
            httpClient.put(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "user.profile")
                jsonContentType()
                bearerAuth(accessToken)
                setBody(
                    UpdateUserProfileRequestDto(
                        username = username,
                        name = name,
                        email = email,
                        phone = phone,
                    ),
                )
            }

        return when (response.status) {
            HttpStatusCode.OK -> response.body<UserProfileDto>()
            // The error body is read only on 400 and 409, where it carries a code such as
            // invalid_email or username_already_exists.
            HttpStatusCode.BadRequest -> throw updateProfileBadRequestException(response.body<UserProfileErrorDto>())
            HttpStatusCode.Conflict -> throw updateProfileBadRequestException(response.body<UserProfileErrorDto>())
            HttpStatusCode.Unauthorized -> throw UserProfileUnauthorizedException()
            else -> throw UserProfileUnavailableException()
        }
    }

    override suspend fun changePassword(
        accessToken: String,
        currentPassword: String,
        newPassword: String,
    ) {
        val response =
            httpClient.post(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "user.changePassword")
                jsonContentType()
                bearerAuth(accessToken)
                setBody(
                    ChangePasswordRequestDto(
                        currentPassword = currentPassword,
                        newPassword = newPassword,
                    ),
                )
            }

        when (response.status) {
            // Both 200 and 204 count as success, and no body is read.
            HttpStatusCode.OK, HttpStatusCode.NoContent -> Unit
            HttpStatusCode.BadRequest -> throw changePasswordBadRequestException(response.body<UserProfileErrorDto>())
            // 403 means the current password was wrong, which is different from 401, an unaccepted
            // token.
            HttpStatusCode.Forbidden -> throw InvalidCurrentPasswordException()
            HttpStatusCode.Unauthorized -> throw UserProfileUnauthorizedException()
            else -> throw UserProfileUnavailableException()
        }
    }
}
