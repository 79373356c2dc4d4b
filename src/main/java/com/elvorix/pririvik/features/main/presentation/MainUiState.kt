package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.credits.domain.CreditOverview
import com.elvorix.pririvik.features.main.domain.CurrentDateLabel
import com.elvorix.pririvik.features.support.domain.SupportType

/**
 * Estado base de la pantalla principal y navegación interna.
 */
data class MainUiState(
    val selectedTab: MainTab = MainTab.Home,
    val supportFormType: SupportType = SupportType.Problem,
    val previousTabBeforeProfile: MainTab = MainTab.Home,
    val editingSportEventId: String? = null,
    val creatingClubRoundClubId: Int? = null,
    val creatingClubEventClubId: Int? = null,
    val publicProfileUserId: Int? = null,
    val publicProfileSportId: Int? = null,
    val creditOverview: CreditOverview? = null,
    val isCreditOverviewLoading: Boolean = false,
    val creditOverviewLoadFailed: Boolean = false,
    val userName: String = "",
    val username: String = "",
    val userAvatarUrl: String? = null,
    val currentDateLabel: CurrentDateLabel? = null,
    val isAdminMode: Boolean = false,
    val canEnterAdminMode: Boolean = false,
    val canImpersonateUsers: Boolean = false,
    val isEnteringAdminMode: Boolean = false,
    val isExitingAdminMode: Boolean = false,
    val impersonatedUser: MainImpersonatedUserUiState? = null,
    val isStoppingImpersonation: Boolean = false,
    val stopImpersonationFailed: Boolean = false,
    val reopenProfileMenuOnBack: Boolean = false,
    val profileMenuOpenSignal: Int = 0
)
