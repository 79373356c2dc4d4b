/*
 * Builds a LoginViewModel for Koin, resolving its login, registration, password-reset and
 * validator dependencies from the given scope.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.login.domain.LoginUseCase
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.domain.RegisterUseCase
import com.elvorix.pririvik.features.login.domain.RequestPasswordResetUseCase
import com.elvorix.pririvik.features.login.presentation.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * LoginValidator is resolved through the same scope as the use cases, so it needs its own Koin
     * definition too. Each get() takes its type from the parameter it fills.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = LoginViewModel(
        loginUseCase = viewModel.get(),
        registerUseCase = viewModel.get(),
        requestPasswordResetUseCase = viewModel.get(),
        validator = viewModel.get(),
    )
}
