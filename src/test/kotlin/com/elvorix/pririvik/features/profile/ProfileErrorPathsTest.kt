package com.elvorix.pririvik.features.profile

import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import com.elvorix.pririvik.features.profile.presentation.ProfileAvatarChangeError
import com.elvorix.pririvik.features.profile.presentation.ProfileError
import com.elvorix.pririvik.features.profile.presentation.ProfileUpdateError
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ProfileErrorPathsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val app = ProfileAdminTestGraph(backend.serviceUrl)

    @After
    fun stop() = backend.stop()

    @Test
    fun `an expired access token is refreshed once, an expired refresh token ends the session`() {
        runBlocking { app.auth.registerUser("yago") }
        val firstRefreshToken = app.auth.sessionStore.token
        // The clock moves before the view model is built, so its first load meets an expired
        // access token and must refresh, which rotates the stored refresh token.
        backend.advanceClock(Duration.ofMinutes(20))
        val viewModel = app.profileViewModel()
        assertEquals("yago", viewModel.uiState.awaitState { !it.isLoading }.profile?.username)
        assertNotEquals(firstRefreshToken, app.auth.sessionStore.token)

        // Forty days later the refresh fails too, so retry ends with NoActiveSession and the
        // stored token is cleared.
        backend.advanceClock(Duration.ofDays(40))
        viewModel.retry()
        assertEquals(ProfileError.NoActiveSession, viewModel.uiState.awaitState { !it.isLoading }.error)
        assertNull(app.auth.sessionStore.token)
    }

    @Test
    fun `a username taken by another account is refused by the backend`() {
        runBlocking { app.auth.registerUser("zoe") }
        runBlocking { app.auth.registerUser("alba") }
        val viewModel = app.profileViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        // The other account's name in upper case is still refused, so the backend matches
        // usernames regardless of case.
        viewModel.onProfileUsernameChanged("ZOE")
        viewModel.onSaveProfileSelected()
        assertEquals(ProfileUpdateError.UsernameAlreadyExists, viewModel.uiState.awaitState { !it.isUpdatingProfile }.profileUpdateError)
    }

    @Test
    fun `a file that is not an image is refused as unsupported or invalid`() {
        runBlocking { app.auth.registerUser("bruno") }
        val viewModel = app.profileViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        // A text MIME type is refused as UnsupportedImage, while a PNG MIME type with bytes that
        // are not image data is refused as InvalidImage.
        app.picker.image = SelectedAvatarImage("notes.txt", "text/plain", "hello".encodeToByteArray())
        viewModel.onChangeAvatarSelected()
        assertEquals(ProfileAvatarChangeError.UnsupportedImage, viewModel.uiState.awaitState { it.avatarChangeError != null }.avatarChangeError)
        app.picker.image = SelectedAvatarImage("fake.png", "image/png", "hello".encodeToByteArray())
        viewModel.onChangeAvatarSelected()
        // Waits for this specific error, because the earlier UnsupportedImage would satisfy a
        // plain non-null check at once.
        assertEquals(
            ProfileAvatarChangeError.InvalidImage,
            viewModel.uiState.awaitState { it.avatarChangeError == ProfileAvatarChangeError.InvalidImage }.avatarChangeError,
        )
    }
}
