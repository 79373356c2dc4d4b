package com.elvorix.pririvik.features.login.domain

/**
 * Caso de uso para cerrar sesión.
 *
 * Cierra la sesión en el repositorio y elimina el refresh token guardado
 * si el cierre tuvo éxito o no había sesión activa.
 */
class LogoutUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    /**
     * The repository call runs first; the local token is cleared only after its result is known.
     */
    suspend operator fun invoke(): LogoutResult {
        val result = authRepository.logout()
        // Ante un error de red se conserva el token local
        if (result == LogoutResult.Success || result == LogoutResult.NoActiveSession) {
            authSessionStore.clearRefreshToken()
        }
        return result
    }
}
