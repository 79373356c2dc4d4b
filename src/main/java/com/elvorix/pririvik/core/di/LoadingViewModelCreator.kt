/*
 * Builds a LoadingViewModel for Koin from the scope's configuration-loading and startup-evaluation
 * use cases.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.configuration.domain.EvaluateStartupConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.loading.presentation.LoadingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoadingViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Both get() calls infer their type from the parameter they fill, and a missing definition
     * makes Koin throw when the view model is requested.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = LoadingViewModel(
        loadAppConfiguration = viewModel.get(),
        evaluateStartupConfiguration = viewModel.get(),
    )
}
