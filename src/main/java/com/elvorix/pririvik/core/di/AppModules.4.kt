package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.features.support.data.RemoteSupportRepository
import com.elvorix.pririvik.features.support.domain.GetMySupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.GetPendingSupportSummaryUseCase
import com.elvorix.pririvik.features.support.domain.GetSupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.SubmitSupportRequestUseCase
import com.elvorix.pririvik.features.support.domain.SupportRepository
import com.elvorix.pririvik.features.support.domain.UpdateSupportRequestUseCase
import com.elvorix.pririvik.features.support.presentation.SupportViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

// Registers the support feature in Koin: the repository, the support use cases and the support view model.
val supportModule = module {
    // One repository instance is shared app-wide and bound to the SupportRepository interface,
    // which is what the use cases' get() resolves to. Its three arguments must come from some
    // loaded module.
    single<SupportRepository> { RemoteSupportRepository(get(), get(), get()) }
    // Use cases are factories, so every injection builds a new instance.
    factory { SubmitSupportRequestUseCase(get()) }
    factory { GetSupportRequestsUseCase(get()) }
    factory { GetPendingSupportSummaryUseCase(get()) }
    factory { GetMySupportRequestsUseCase(get()) }
    factory { UpdateSupportRequestUseCase(get()) }
    viewModel { SupportViewModel(get(), get(), get(), get(), get()) }
}
