package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.features.admin.dashboard.data.RemoteAdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.GetAdminDashboardUseCase
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardViewModel
import com.elvorix.pririvik.features.admin.users.data.RemoteAdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.GetAdminUsersUseCase
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersViewModel
import com.elvorix.pririvik.features.admin.usersessions.data.RemoteUserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.domain.GetUserSessionsUseCase
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

// Koin module that wires the admin repositories, use cases and view models.
val adminModule = module {
    // Each repository is bound to its interface only, so callers must ask for the interface type.
    // Each get() resolves by type, so those three dependencies must be registered in another
    // loaded module.
    single<AdminDashboardRepository> { RemoteAdminDashboardRepository(get(), get(), get()) }
    single<UserSessionsRepository> { RemoteUserSessionsRepository(get(), get(), get()) }
    single<AdminUsersRepository> { RemoteAdminUsersRepository(get(), get(), get()) }

    // Factories build a new use case on every injection. Each resolves its single argument by
    // type, presumably the repository singleton above.
    factory { GetAdminDashboardUseCase(get()) }
    factory { GetUserSessionsUseCase(get()) }
    factory { GetAdminUsersUseCase(get()) }
    factory { DeactivateAdminUserUseCase(get()) }
    factory { ActivateAdminUserUseCase(get()) }
    factory { RewardAdminUserUseCase(get()) }

    // viewModelOf resolves every constructor parameter by type, so a new parameter needs a
    // matching definition.
    viewModelOf(::AdminDashboardViewModel)
    viewModelOf(::UserSessionsViewModel)
    viewModelOf(::AdminUsersViewModel)
}
