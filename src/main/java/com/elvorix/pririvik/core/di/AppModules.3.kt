package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.features.profile.data.RemoteUserProfileRepository
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.ChangePasswordUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.GetPublicUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.ObserveCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserAvatarUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UserProfileRepository
import com.elvorix.pririvik.features.profile.presentation.ProfileViewModel
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Define el modulo de Koin del perfil de usuario.
 *
 * Recibe el selector de avatar ya creado y lo registra como single.
 */
fun profileModule(avatarImagePicker: AvatarImagePicker) = module {
    // The picker is built outside Koin, so every injection receives this same instance and Koin
    // never constructs one.
    single { avatarImagePicker }
    // Repositorio remoto: AuthRepository, UserProfileRemoteDataSource y SessionExpirationManager
    single<UserProfileRepository> {
        // Each get() is resolved by parameter type, so those three types must be registered in
        // another module or resolving the repository fails.
        RemoteUserProfileRepository(
            get(),
            get(),
            get()
        )
    }

    // Factories build a new use case per request; all share the single repository.
    factory { GetCurrentUserProfileUseCase(get()) }
    factory { GetPublicUserProfileUseCase(get()) }
    factory { ObserveCurrentUserProfileUseCase(get()) }
    factory { ChangePasswordUseCase(get()) }
    factory { UpdateUserAvatarUseCase(get()) }
    factory { UpdateUserProfileUseCase(get()) }

    // viewModelOf injects every constructor parameter with get(), so each one must be registered.
    viewModelOf(::ProfileViewModel)
    viewModelOf(::PublicUserProfileViewModel)

}
