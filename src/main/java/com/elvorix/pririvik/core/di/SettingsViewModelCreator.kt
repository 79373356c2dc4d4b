/*
 * Builds a SettingsViewModel for Koin from three scope-resolved dependencies: update-availability
 * checking, configuration loading and credit-invitation creation.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Each get() infers its type from the named parameter. LoadAppConfigurationUseCase is also
     * resolved by LoadingViewModelCreator, and whether both get one instance depends on how it is
     * defined in Koin.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = SettingsViewModel(
        checkAppUpdateAvailability = viewModel.get(),
        loadAppConfiguration = viewModel.get(),
        createCreditInvitation = viewModel.get(),
    )
}
