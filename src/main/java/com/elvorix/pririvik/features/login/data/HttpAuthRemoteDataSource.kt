package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.ClientSessionInfo

/**
 * Only invalid_invitation_code gets its own exception; any other or unknown error code becomes
 * AuthenticationUnavailableException.
 */
internal fun registrationBadRequestException(error: AuthErrorDto): RuntimeException =
    when (error.error) {
        "invalid_invitation_code" -> InvalidInvitationCodeException()
        else -> AuthenticationUnavailableException()
    }

/**
 * Unrecognised conflict codes fall back to the generic AccountAlreadyExistsException.
 */
internal fun registrationConflictException(error: AuthErrorDto): RuntimeException =
    when (error.error) {
        "username_already_exists" -> UsernameAlreadyExistsException()
        "username_and_email_already_exist" -> UsernameAndEmailAlreadyExistException()
        else -> AccountAlreadyExistsException()
    }

internal fun ClientSessionInfo.toDto(): ClientSessionInfoDto =
    ClientSessionInfoDto(
        platform = platform,
        device = device,
        systemVersion = systemVersion,
        appVersion = appVersion,
        language = language,
        timeZone = timeZone,
    )
