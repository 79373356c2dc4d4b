package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import com.elvorix.pririvik.features.credits.domain.CreditsRepository
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.ObserveCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.RecordDailyAccessUseCase
import org.koin.dsl.module

// Registers the credits definitions: a singleton repository and its use cases.
val creditsModule = module {
    // One instance for the whole app, so every use case below is handed the same repository; each
    // get() resolves a constructor argument by type.
    single<CreditsRepository> {
        RemoteCreditsRepository(
            get(),
            get(),
            get(),
        )
    }
    // Each factory builds a new use case on every injection.
    factory { GetCreditOverviewUseCase(get()) }
    factory { CreateCreditInvitationUseCase(get()) }
    factory { ObserveCreditOverviewUseCase(get()) }
    factory { RecordDailyAccessUseCase(get()) }
}
