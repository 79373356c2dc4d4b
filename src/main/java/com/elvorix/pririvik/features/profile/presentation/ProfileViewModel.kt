/*
 * Runs the profile screen: one ProfileUiState lives in a state flow, and each user action first
 * updates it synchronously, then, for server work, launches a coroutine in viewModelScope that
 * calls one use case and maps its result into flags and error values. The profile is loaded when
 * the model is built, and again after retry, after impersonation starts and after it stops; each
 * load reads the current session for permission flags, then fetches the profile and fills the
 * editable fields from it. Impersonation search, profile editing, password change and avatar
 * change each keep their own in-progress, error and success fields. sessionChangeSignal is a
 * counter that is raised whenever data tied to the session changes.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.ImpersonateUserUseCase
import com.elvorix.pririvik.features.login.domain.ImpersonationTargetUser
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsResult
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsUseCase
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.AvatarImagePickerResult
import com.elvorix.pririvik.features.profile.domain.ChangePasswordResult
import com.elvorix.pririvik.features.profile.domain.ChangePasswordUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import com.elvorix.pririvik.features.profile.domain.UpdateAvatarResult
import com.elvorix.pririvik.features.profile.domain.UpdateProfileResult
import com.elvorix.pririvik.features.profile.domain.UpdateUserAvatarUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UserProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every collaborator comes in through the constructor, and every screen change goes through
 * _uiState.
 */
class ProfileViewModel(
    private val getCurrentUserProfileUseCase: GetCurrentUserProfileUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase,
    private val impersonateUserUseCase: ImpersonateUserUseCase,
    private val searchImpersonationTargetsUseCase: SearchImpersonationTargetsUseCase,
    private val stopImpersonationUseCase: StopImpersonationUseCase,
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val updateUserProfileUseCase: UpdateUserProfileUseCase,
    private val avatarImagePicker: AvatarImagePicker,
    private val updateUserAvatarUseCase: UpdateUserAvatarUseCase
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; the screen reads the read-only view below it.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Only loadProfile sets this, so that a new load can cancel a profile fetch that is still
     * running.
     */
    private var profileLoadJob: Job? = null

    init {
        // Loading starts at construction, so unless the fetch has already finished, a collector's
        // first value has isLoading true.
        loadProfile()
    }

    fun retry() {
        // Rerunning loadProfile also cancels any fetch still in flight.
        loadProfile()
    }

    /**
     * Keeps the raw text for the field, but uses the trimmed text for the search: " a " trims to
     * "a", length 1, so results are cleared and nothing is launched, while "ab" sets
     * isSearchingImpersonationTargets and starts a search.
     */
    fun onImpersonationTargetChanged(value: String) {
        val normalizedQuery = value.trim()
        // The state is written before the length check so that short input still clears the list
        // and any impersonation error.
        _uiState.update {
            it.copy(
                impersonationTarget = value,
                isSearchingImpersonationTargets = normalizedQuery.length >= MinimumImpersonationSearchLength,
                impersonationSearchResults = if (normalizedQuery.length >= MinimumImpersonationSearchLength) {
                    // Old results stay visible while a longer query is in flight, so the list does
                    // not empty on every keystroke.
                    it.impersonationSearchResults
                } else {
                    emptyList()
                },
                impersonationError = null
            )
        }

        if (normalizedQuery.length < MinimumImpersonationSearchLength) {
            return
        }

        // Each qualifying keystroke launches its own search and earlier ones are not cancelled, so
        // replies can arrive out of order; applyImpersonationSearchResult keeps only the reply for
        // the text now in the field.
        viewModelScope.launch {
            when (val result = searchImpersonationTargetsUseCase(normalizedQuery)) {
                is SearchImpersonationTargetsResult.Success -> {
                    applyImpersonationSearchResult(normalizedQuery, result.users)
                }

                // Every failure ends the search with an empty list and sets no error.
                SearchImpersonationTargetsResult.Forbidden,
                SearchImpersonationTargetsResult.NetworkError,
                SearchImpersonationTargetsResult.NoActiveSession -> {
                    applyImpersonationSearchResult(normalizedQuery, emptyList())
                }
            }
        }
    }

    /**
     * The field is set directly rather than through onImpersonationTargetChanged, so picking a
     * result closes the list without starting a new search.
     */
    fun onImpersonationTargetSelected(user: ImpersonationTargetUser) {
        _uiState.update {
            it.copy(
                impersonationTarget = user.username,
                impersonationSearchResults = emptyList(),
                isSearchingImpersonationTargets = false,
                impersonationError = null
            )
        }
    }

    /**
     * The four profile field handlers clear the last save outcome on every edit, so a success or
     * error message always refers to the values that were last submitted.
     */
    fun onProfileUsernameChanged(value: String) {
        _uiState.update {
            it.copy(
                profileUsername = value,
                profileUpdateSucceeded = false,
                profileUpdateError = null
            )
        }
    }

    fun onProfileNameChanged(value: String) {
        _uiState.update {
            it.copy(
                profileName = value,
                profileUpdateSucceeded = false,
                profileUpdateError = null
            )
        }
    }

    fun onProfileEmailChanged(value: String) {
        _uiState.update {
            it.copy(
                profileEmail = value,
                profileUpdateSucceeded = false,
                profileUpdateError = null
            )
        }
    }

    fun onProfilePhoneChanged(value: String) {
        _uiState.update {
            it.copy(
                profilePhone = value,
                profileUpdateSucceeded = false,
                profileUpdateError = null
            )
        }
    }

    fun onSaveProfileSelected() {
        // The snapshot is read before the in-progress update, and its values are what gets sent;
        // on success, anything typed while the request runs is replaced by the returned profile.
        val currentState = _uiState.value
        _uiState.update {
            it.copy(
                isUpdatingProfile = true,
                profileUpdateSucceeded = false,
                profileUpdateError = null
            )
        }

        viewModelScope.launch {
            when (
                val result = updateUserProfileUseCase(
                    username = currentState.profileUsername,
                    name = currentState.profileName,
                    email = currentState.profileEmail,
                    phone = currentState.profilePhone
                )
            ) {
                is UpdateProfileResult.Success -> {
                    // The comparison is made against the profile in the snapshot. If no profile
                    // had loaded, that profile is null, so any result counts as a change. Example:
                    // "ann"/"Ann" saved as "ann"/"Ann B" raises the signal from 3 to 4.
                    _uiState.update {
                        // The session shows username and name, so a change there must be signalled.
                        val secondaryActorChanged =
                            result.profile.username != currentState.profile?.username ||
                                result.profile.name != currentState.profile?.name

                        it.copy(
                            isUpdatingProfile = false,
                            profile = result.profile,
                            profileUsername = result.profile.username,
                            profileName = result.profile.name,
                            profileEmail = result.profile.email.orEmpty(),
                            profilePhone = result.profile.phone.orEmpty(),
                            profileUpdateError = null,
                            profileUpdateSucceeded = true,
                            sessionChangeSignal = if (secondaryActorChanged) {
                                it.sessionChangeSignal + 1
                            } else {
                                it.sessionChangeSignal
                            }
                        )
                    }
                }

                // profileUpdateSucceeded is not touched in this branch or the next one; it is
                // already false from the update made before launching.
                UpdateProfileResult.InvalidUsername -> {
                    _uiState.update {
                        it.copy(
                            isUpdatingProfile = false,
                            profileUpdateError = ProfileUpdateError.InvalidUsername
                        )
                    }
                }

                UpdateProfileResult.UsernameAlreadyExists -> {
                    _uiState.update {
                        it.copy(
                            isUpdatingProfile = false,
                            profileUpdateError = ProfileUpdateError.UsernameAlreadyExists
                        )
                    }
                }

                UpdateProfileResult.InvalidName -> {
                    _uiState.update {
                        it.copy(
                            isUpdatingProfile = false,
                            profileUpdateError = ProfileUpdateError.RequiredName,
                            profileUpdateSucceeded = false
                        )
                    }
                }

                UpdateProfileResult.InvalidEmail -> {
                    _uiState.update {
                        it.copy(
                            isUpdatingProfile = false,
                            profileUpdateError = ProfileUpdateError.InvalidEmail,
                            profileUpdateSucceeded = false
                        )
                    }
                }

                // A missing session and a network failure both appear as the same generic Failed
                // error.
                UpdateProfileResult.NoActiveSession,
                UpdateProfileResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isUpdatingProfile = false,
                            profileUpdateError = ProfileUpdateError.Failed,
                            profileUpdateSucceeded = false
                        )
                    }
                }
            }
        }
    }

    /**
     * The password field handlers follow the same pattern: any edit drops the previous change
     * outcome.
     */
    fun onCurrentPasswordChanged(value: String) {
        _uiState.update {
            it.copy(
                currentPassword = value,
                passwordChangeSucceeded = false,
                passwordChangeError = null
            )
        }
    }

    fun onNewPasswordChanged(value: String) {
        _uiState.update {
            it.copy(
                newPassword = value,
                passwordChangeSucceeded = false,
                passwordChangeError = null
            )
        }
    }

    fun onConfirmNewPasswordChanged(value: String) {
        _uiState.update {
            it.copy(
                confirmNewPassword = value,
                passwordChangeSucceeded = false,
                passwordChangeError = null
            )
        }
    }

    /**
     * A target that is blank after trimming ("   ") sets RequiredFields at once. The use case is
     * not called and no in-progress flag is set.
     */
    fun onImpersonateSelected() {
        val currentState = _uiState.value
        val targetUsernameOrEmail = currentState.impersonationTarget.trim()
        if (targetUsernameOrEmail.isEmpty()) {
            _uiState.update {
                it.copy(
                    impersonationError = ProfileImpersonationError.RequiredFields
                )
            }
            return
        }

        _uiState.update {
            it.copy(
                isImpersonationInProgress = true,
                impersonationError = null
            )
        }

        viewModelScope.launch {
            // The trimmed text is sent, so leading or trailing spaces never reach the lookup.
            when (val result = impersonateUserUseCase(targetUsernameOrEmail)) {
                is AuthResult.Success -> {
                    // The permission flags come from the session returned here, and the search
                    // field and its results are reset for the next use.
                    _uiState.update {
                        it.copy(
                            canEnterAdminMode = result.session.user.canEnterAdminMode,
                            isAdminMode = result.session.isAdminMode,
                            canImpersonateUsers = result.session.user.canImpersonateUsers,
                            isIncognito = result.session.isIncognito,
                            isImpersonationInProgress = false,
                            impersonationTarget = "",
                            isSearchingImpersonationTargets = false,
                            impersonationSearchResults = emptyList(),
                            impersonationError = null,
                            sessionChangeSignal = it.sessionChangeSignal + 1
                        )
                    }
                    // The reload runs after the state update. It reads the session again,
                    // overwrites the same four flags, and fetches the profile now that the session
                    // has changed.
                    loadProfile()
                }

                // This is the only outcome with its own message; all the others below it show
                // Failed.
                AuthResult.TargetUserNotFound -> {
                    _uiState.update {
                        it.copy(
                            isImpersonationInProgress = false,
                            impersonationError = ProfileImpersonationError.TargetUserNotFound
                        )
                    }
                }

                AuthResult.InvalidCredentials,
                AuthResult.NetworkError,
                is AuthResult.UnknownError,
                AuthResult.PasswordResetRequested,
                AuthResult.PasswordResetUnavailable,
                AuthResult.UsernameAlreadyExists,
                AuthResult.UsernameAndEmailAlreadyExist,
                AuthResult.AccountAlreadyExists,
                AuthResult.InvalidInvitationCode -> {
                    _uiState.update {
                        it.copy(
                            isImpersonationInProgress = false,
                            impersonationError = ProfileImpersonationError.Failed
                        )
                    }
                }
            }
        }
    }

    fun onStopImpersonationSelected() {
        // This path works like impersonation success, but it leaves the search field alone and
        // uses a separate in-progress flag.
        _uiState.update {
            it.copy(
                isStoppingImpersonation = true,
                impersonationError = null
            )
        }

        viewModelScope.launch {
            when (val result = stopImpersonationUseCase()) {
                is AuthResult.Success -> {
                    _uiState.update {
                        it.copy(
                            canEnterAdminMode = result.session.user.canEnterAdminMode,
                            isAdminMode = result.session.isAdminMode,
                            canImpersonateUsers = result.session.user.canImpersonateUsers,
                            isIncognito = result.session.isIncognito,
                            isStoppingImpersonation = false,
                            impersonationError = null,
                            sessionChangeSignal = it.sessionChangeSignal + 1
                        )
                    }
                    loadProfile()
                }

                AuthResult.InvalidCredentials,
                AuthResult.NetworkError,
                is AuthResult.UnknownError,
                AuthResult.PasswordResetRequested,
                AuthResult.PasswordResetUnavailable,
                AuthResult.UsernameAlreadyExists,
                AuthResult.UsernameAndEmailAlreadyExist,
                AuthResult.AccountAlreadyExists,
                AuthResult.TargetUserNotFound,
                AuthResult.InvalidInvitationCode -> {
                    _uiState.update {
                        it.copy(
                            isStoppingImpersonation = false,
                            impersonationError = ProfileImpersonationError.StopFailed
                        )
                    }
                }
            }
        }
    }

    fun onChangeAvatarSelected() {
        val currentState = _uiState.value
        // A tap while the picker is open or an upload is running is ignored, so this method runs
        // only one pick-and-upload sequence at a time.
        if (currentState.isPickingAvatar || currentState.isUploadingAvatar) return

        _uiState.update {
            it.copy(
                isPickingAvatar = true,
                avatarChangeError = null,
                avatarChangeSucceeded = false
            )
        }

        viewModelScope.launch {
            when (val result = avatarImagePicker.pickAvatarImage()) {
                is AvatarImagePickerResult.Success -> uploadAvatar(result.image)
                // Cancelling only closes the picking state; no error is shown.
                AvatarImagePickerResult.Canceled -> {
                    _uiState.update {
                        it.copy(
                            isPickingAvatar = false
                        )
                    }
                }

                AvatarImagePickerResult.Unavailable -> {
                    _uiState.update {
                        it.copy(
                            isPickingAvatar = false,
                            avatarChangeError = ProfileAvatarChangeError.PickerUnavailable
                        )
                    }
                }

                AvatarImagePickerResult.Failed -> {
                    _uiState.update {
                        it.copy(
                            isPickingAvatar = false,
                            avatarChangeError = ProfileAvatarChangeError.Failed
                        )
                    }
                }
            }
        }
    }

    /**
     * Called only from the picker coroutine. The first update swaps picking for uploading in one
     * step, so the guard in onChangeAvatarSelected never sees both flags false between the two
     * phases.
     */
    private suspend fun uploadAvatar(image: SelectedAvatarImage) {
        _uiState.update {
            it.copy(
                isPickingAvatar = false,
                isUploadingAvatar = true,
                avatarChangeError = null,
                avatarChangeSucceeded = false
            )
        }

        when (val result = updateUserAvatarUseCase(image)) {
            is UpdateAvatarResult.Success -> {
                _uiState.update {
                    it.copy(
                        isUploadingAvatar = false,
                        profile = it.profile?.copy(avatarUrl = result.avatarUrl),
                        avatarChangeError = null,
                        avatarChangeSucceeded = true,
                        sessionChangeSignal = it.sessionChangeSignal + 1
                    )
                }
            }

            // Each specific rejection maps to its own screen error; only NoActiveSession and
            // NetworkError fall back to Failed.
            UpdateAvatarResult.TooLarge -> setAvatarChangeError(ProfileAvatarChangeError.TooLarge)
            UpdateAvatarResult.InvalidImage -> setAvatarChangeError(ProfileAvatarChangeError.InvalidImage)
            UpdateAvatarResult.UnsupportedImage -> setAvatarChangeError(ProfileAvatarChangeError.UnsupportedImage)
            UpdateAvatarResult.ProcessingUnavailable -> setAvatarChangeError(ProfileAvatarChangeError.ProcessingUnavailable)
            UpdateAvatarResult.NoActiveSession,
            UpdateAvatarResult.NetworkError -> setAvatarChangeError(ProfileAvatarChangeError.Failed)
        }
    }

    /**
     * Both phase flags are cleared because the helper is reached from the upload phase. Error and
     * success are never set together.
     */
    private fun setAvatarChangeError(error: ProfileAvatarChangeError) {
        _uiState.update {
            it.copy(
                isPickingAvatar = false,
                isUploadingAvatar = false,
                avatarChangeError = error,
                avatarChangeSucceeded = false
            )
        }
    }

    /**
     * Checks run locally first. On failure the error is shown, and neither the use case nor
     * isChangingPassword is touched.
     */
    fun onChangePasswordSelected() {
        val currentState = _uiState.value
        val validationError = validatePasswordChange(
            currentPassword = currentState.currentPassword,
            newPassword = currentState.newPassword,
            confirmNewPassword = currentState.confirmNewPassword
        )
        if (validationError != null) {
            _uiState.update {
                it.copy(
                    passwordChangeError = validationError,
                    passwordChangeSucceeded = false
                )
            }
            return
        }

        _uiState.update {
            it.copy(
                isChangingPassword = true,
                passwordChangeError = null,
                passwordChangeSucceeded = false
            )
        }

        // The request uses the snapshot taken before validation. The confirmation value is only
        // checked here and never sent.
        viewModelScope.launch {
            when (
                val result = changePasswordUseCase(
                    currentPassword = currentState.currentPassword,
                    newPassword = currentState.newPassword
                )
            ) {
                ChangePasswordResult.Success -> {
                    // On success all three password fields are emptied, so the entered passwords
                    // do not stay in the state.
                    _uiState.update {
                        it.copy(
                            isChangingPassword = false,
                            currentPassword = "",
                            newPassword = "",
                            confirmNewPassword = "",
                            passwordChangeError = null,
                            passwordChangeSucceeded = true
                        )
                    }
                }

                ChangePasswordResult.InvalidCurrentPassword -> {
                    _uiState.update {
                        it.copy(
                            isChangingPassword = false,
                            passwordChangeError = ProfilePasswordChangeError.InvalidCurrentPassword,
                            passwordChangeSucceeded = false
                        )
                    }
                }

                // The server can also reject a password as weak. It shows the same error as the
                // local too-short check.
                ChangePasswordResult.WeakPassword -> {
                    _uiState.update {
                        it.copy(
                            isChangingPassword = false,
                            passwordChangeError = ProfilePasswordChangeError.WeakPassword,
                            passwordChangeSucceeded = false
                        )
                    }
                }

                ChangePasswordResult.NoActiveSession,
                ChangePasswordResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isChangingPassword = false,
                            passwordChangeError = ProfilePasswordChangeError.Failed,
                            passwordChangeSucceeded = false
                        )
                    }
                }
            }
        }
    }

    /**
     * The session is read synchronously before anything is launched. A null session turns every
     * "== true" test false, so all four permission flags end up false.
     */
    private fun loadProfile() {
        val currentSession = getCurrentSessionUseCase()
        _uiState.update {
            it.copy(
                isLoading = true,
                error = null,
                canEnterAdminMode = currentSession?.user?.canEnterAdminMode == true,
                isAdminMode = currentSession?.isAdminMode == true,
                canImpersonateUsers = currentSession?.user?.canImpersonateUsers == true,
                isIncognito = currentSession?.isIncognito == true
            )
        }

        // Cancelling first stops an older, slower fetch from writing its result over a newer one.
        profileLoadJob?.cancel()
        profileLoadJob = viewModelScope.launch {
            // The state is read again after the fetch returns, so fields changed during the wait,
            // such as avatar or password state, carry over into the new value.
            _uiState.value = when (val result = getCurrentUserProfileUseCase()) {
                is UserProfileResult.Success -> {
                    // A successful load overwrites any unsaved edits in the four profile fields
                    // and clears the last save outcome.
                    _uiState.value.copy(
                        isLoading = false,
                        profile = result.profile,
                        error = null,
                        profileUsername = result.profile.username,
                        profileName = result.profile.name,
                        profileEmail = result.profile.email.orEmpty(),
                        profilePhone = result.profile.phone.orEmpty(),
                        profileUpdateError = null,
                        profileUpdateSucceeded = false
                    )
                }

                // The failure branches clear the profile but leave the edit fields and other
                // sections as they were.
                UserProfileResult.NoActiveSession -> {
                    _uiState.value.copy(
                        isLoading = false,
                        profile = null,
                        error = ProfileError.NoActiveSession
                    )
                }

                UserProfileResult.NetworkError -> {
                    _uiState.value.copy(
                        isLoading = false,
                        profile = null,
                        error = ProfileError.Network
                    )
                }
            }
        }
    }

    private fun applyImpersonationSearchResult(
        query: String,
        users: List<ImpersonationTargetUser>
    ) {
        // Example: a reply for "ab" that arrives after the field reads "abc" leaves the state
        // unchanged, and isSearchingImpersonationTargets stays true until the "abc" reply lands.
        _uiState.update {
            // Drop results for a query the user has since changed.
            if (it.impersonationTarget.trim() != query) return@update it
            it.copy(
                isSearchingImpersonationTargets = false,
                impersonationSearchResults = users
            )
        }
    }

    /**
     * Returns null when the input may be sent, or the first error found, in this order: blank
     * fields, too short, too long, mismatch.
     */
    private fun validatePasswordChange(
        currentPassword: String,
        newPassword: String,
        confirmNewPassword: String
    ): ProfilePasswordChangeError? {
        // Blank means empty or only whitespace, so "   " in any field gives RequiredFields before
        // any length is checked.
        if (currentPassword.isBlank() || newPassword.isBlank() || confirmNewPassword.isBlank()) {
            return ProfilePasswordChangeError.RequiredFields
        }

        return when {
            // Lengths count UTF-16 chars. "short" (5) is WeakPassword, "abcd1234" (8) passes, and
            // a 16-char password is PasswordTooLong even when both entries match.
            newPassword.length < MinPasswordLength -> ProfilePasswordChangeError.WeakPassword
            newPassword.length > MaxPasswordLength -> ProfilePasswordChangeError.PasswordTooLong
            newPassword != confirmNewPassword -> ProfilePasswordChangeError.PasswordsDoNotMatch
            else -> null
        }
    }

    private companion object {
        /**
         * Compared against the trimmed query, so two non-space characters are needed before a
         * search starts.
         */
        const val MinimumImpersonationSearchLength = 2
        /**
         * Together with the next value, this accepts new passwords of 8 to 15 characters
         * inclusive.
         */
        const val MinPasswordLength = 8
        const val MaxPasswordLength = 15
    }
}
