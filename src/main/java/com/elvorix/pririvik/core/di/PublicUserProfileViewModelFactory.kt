/*
 * Builds PublicUserProfileViewModel for Koin from the single GetPublicUserProfileUseCase found in
 * the scope. The ParametersHolder is not read, so no profile identifier is passed in here.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.profile.domain.GetPublicUserProfileUseCase
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PublicUserProfileViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ViewModel {
        return PublicUserProfileViewModel(
            scope.get<GetPublicUserProfileUseCase>()
        )
    }
}
