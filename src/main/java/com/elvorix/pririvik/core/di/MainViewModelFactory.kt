/*
 * Builds MainViewModel for Koin by resolving each of its twelve use cases from the given scope and
 * passing them to the constructor. The class has the shape of a Koin definition, which takes a
 * Scope receiver plus a ParametersHolder, so it can stand in for a definition lambda. The holder
 * goes unused, so no runtime arguments reach the view model.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.ObserveCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.RecordDailyAccessUseCase
import com.elvorix.pririvik.features.login.domain.EnterAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.ExitAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentUserUseCase
import com.elvorix.pririvik.features.login.domain.LogoutUseCase
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase
import com.elvorix.pririvik.features.main.domain.GetCurrentDateLabelUseCase
import com.elvorix.pririvik.features.main.presentation.MainViewModel
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.ObserveCurrentUserProfileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each call constructs a new MainViewModel. If any requested type has no definition in the
     * scope, Koin's get throws before the constructor runs.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): ViewModel {
        // Arguments are positional, so their order must follow MainViewModel's constructor
        // parameters.
        return MainViewModel(
            scope.get<GetCurrentUserUseCase>(),
            scope.get<GetCurrentSessionUseCase>(),
            scope.get<GetCurrentDateLabelUseCase>(),
            scope.get<GetCurrentUserProfileUseCase>(),
            scope.get<ObserveCurrentUserProfileUseCase>(),
            scope.get<LogoutUseCase>(),
            scope.get<GetCreditOverviewUseCase>(),
            scope.get<ObserveCreditOverviewUseCase>(),
            scope.get<RecordDailyAccessUseCase>(),
            scope.get<EnterAdminModeUseCase>(),
            scope.get<ExitAdminModeUseCase>(),
            scope.get<StopImpersonationUseCase>()
        )
    }
}
