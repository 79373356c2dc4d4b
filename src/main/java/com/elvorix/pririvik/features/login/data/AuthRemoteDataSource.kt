package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.ClientSessionInfo

/** Cliente remoto del servicio de autenticación. */
interface AuthRemoteDataSource {

    /**
     * Inicia sesion con una credencial ([identifier]: usuario o correo) y su
     * [password].
     */
    suspend fun login(
        identifier: String,
        password: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Renueva la sesion usando el [refreshToken] vigente.
     */
    suspend fun refreshSession(
        refreshToken: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Activa el modo Admin usando el [accessToken] vigente y devuelve la
     * nueva sesion.
     */
    suspend fun enterAdminMode(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Sale del modo Admin. Misma forma que [enterAdminMode].
     */
    suspend fun exitAdminMode(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Registra un usuario nuevo, con un [invitationCode] opcional.
     */
    suspend fun register(
        email: String,
        username: String,
        name: String,
        password: String,
        invitationCode: String?,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Inicia el flujo de "olvide mi contrasena" para el [email] indicado.
     */
    suspend fun requestPasswordReset(email: String)

    /** Busca objetivos de impersonacion segun el query textual [query]. */
    suspend fun searchImpersonationTargets(
        accessToken: String,
        query: String
    ): SearchImpersonationTargetsResponseDto

    /** Detiene la sesion de impersonacion activa. */
    suspend fun stopImpersonation(
        accessToken: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /** Impersona a otro usuario y devuelve una nueva sesion. */
    suspend fun impersonate(
        accessToken: String,
        targetIdentifier: String,
        clientSessionInfo: ClientSessionInfo
    ): LoginResponseDto

    /**
     * Cierra sesion en el backend revocando el [refreshToken].
     */
    suspend fun logout(refreshToken: String)
}
