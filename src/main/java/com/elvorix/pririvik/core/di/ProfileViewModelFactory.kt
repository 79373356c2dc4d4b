/*
 * Creates ProfileViewModel for Koin by pulling its nine collaborators out of the scope: eight use
 * cases and an AvatarImagePicker. The holder parameter is ignored, so the view model gets no
 * per-call arguments and depends only on what the scope defines.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.ImpersonateUserUseCase
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsUseCase
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.ChangePasswordUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserAvatarUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserProfileUseCase
import com.elvorix.pririvik.features.profile.presentation.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfileViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Every invocation produces a new view model. A type missing from the scope makes Koin's get
     * throw instead of returning.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): ViewModel {
        // Keep this argument order aligned with ProfileViewModel's constructor whenever that
        // constructor changes.
        return ProfileViewModel(
            scope.get<GetCurrentUserProfileUseCase>(),
            scope.get<GetCurrentSessionUseCase>(),
            scope.get<ImpersonateUserUseCase>(),
            scope.get<SearchImpersonationTargetsUseCase>(),
            scope.get<StopImpersonationUseCase>(),
            scope.get<ChangePasswordUseCase>(),
            scope.get<UpdateUserProfileUseCase>(),
            scope.get<AvatarImagePicker>(),
            scope.get<UpdateUserAvatarUseCase>()
        )
    }
}
