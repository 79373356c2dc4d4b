/*
 * Holds, as one immutable value, what the profile presentation layer shows: the loaded profile,
 * editable text for profile, impersonation and password forms, and per-operation progress, error
 * and success fields for profile edits, impersonation, password change and avatar change.
 */
package com.elvorix.pririvik.features.profile.presentation

import com.elvorix.pririvik.features.login.domain.ImpersonationTargetUser
import com.elvorix.pririvik.features.profile.domain.UserProfile

/**
 * Every field has a default, so ProfileUiState() is the starting state: isLoading is true, profile
 * and errors are null, text fields are empty, other Booleans are false and sessionChangeSignal is
 * 0; as a data class, changes come from copy().
 */
data class ProfileUiState(
    val isLoading: Boolean = true,
    val profile: UserProfile? = null,
    val error: ProfileError? = null,
    val profileUsername: String = "",
    val profileName: String = "",
    val profileEmail: String = "",
    val profilePhone: String = "",
    val isUpdatingProfile: Boolean = false,
    val profileUpdateError: ProfileUpdateError? = null,
    val profileUpdateSucceeded: Boolean = false,
    val canEnterAdminMode: Boolean = false,
    val isAdminMode: Boolean = false,
    val canImpersonateUsers: Boolean = false,
    val isIncognito: Boolean = false,
    val impersonationTarget: String = "",
    val impersonationSearchResults: List<ImpersonationTargetUser> = emptyList(),
    val isSearchingImpersonationTargets: Boolean = false,
    val isImpersonationInProgress: Boolean = false,
    val isStoppingImpersonation: Boolean = false,
    val impersonationError: ProfileImpersonationError? = null,
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmNewPassword: String = "",
    val isChangingPassword: Boolean = false,
    val passwordChangeError: ProfilePasswordChangeError? = null,
    val passwordChangeSucceeded: Boolean = false,
    val isPickingAvatar: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val avatarChangeError: ProfileAvatarChangeError? = null,
    val avatarChangeSucceeded: Boolean = false,
    val sessionChangeSignal: Int = 0,
)
