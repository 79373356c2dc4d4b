/*
 * Builds a SessionViewModel for Koin with its one dependency, the session-restore use case
 * resolved from the given scope.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionUseCase
import com.elvorix.pririvik.features.login.presentation.SessionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SessionViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Resolution fails with a Koin exception if the use case has no definition.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = SessionViewModel(
        restoreLoginSessionUseCase = viewModel.get(),
    )
}
