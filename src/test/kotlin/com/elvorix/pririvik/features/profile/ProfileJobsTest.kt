package com.elvorix.pririvik.features.profile

import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoadResult
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import com.elvorix.pririvik.features.profile.presentation.ProfilePasswordChangeError
import com.elvorix.pririvik.features.profile.presentation.ProfileUpdateError
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StoredPlayerRating
import pririvik.stubs.backend.StoredUserReview

/** Own profile, edit, avatar, password and another user's public profile, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val app = ProfileAdminTestGraph(backend.serviceUrl)

    @After
    fun stop() = backend.stop()

    /**
     * Returns the new user's id; the cast throws when registration does not succeed.
     */
    private fun registered(username: String) = runBlocking { (app.auth.registerUser(username) as AuthResult.Success).session.user.id }

    @Test
    fun `the own profile shows the account's details`() {
        registered("olga")
        val state = app.profileViewModel().uiState.awaitState { !it.isLoading }
        assertEquals("olga", state.profile?.username)
        // profileEmail carries the email that registerUser gave the account.
        assertEquals("olga@example.org", state.profileEmail)
    }

    @Test
    fun `edited details are saved and an invalid field is refused with its message`() {
        registered("pablo")
        val viewModel = app.profileViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        // This email is refused as InvalidEmail, while the later save shows that an empty email is
        // accepted and stored as null.
        viewModel.onProfileEmailChanged("pablo@nowhere")
        viewModel.onSaveProfileSelected()
        assertEquals(ProfileUpdateError.InvalidEmail, viewModel.uiState.awaitState { !it.isUpdatingProfile }.profileUpdateError)

        viewModel.onProfileNameChanged("Pablo Ruiz")
        viewModel.onProfileEmailChanged("")
        viewModel.onProfilePhoneChanged("+34 600 000 000")
        viewModel.onSaveProfileSelected()
        // Waits for profileUpdateSucceeded; a new view model then reloads from the backend to show
        // that the name was persisted.
        val saved = viewModel.uiState.awaitState { it.profileUpdateSucceeded }.profile!!
        assertEquals(listOf("Pablo Ruiz", null, "+34 600 000 000"), listOf(saved.name, saved.email, saved.phone))
        assertEquals("Pablo Ruiz", app.profileViewModel().uiState.awaitState { !it.isLoading }.profile?.name)
    }

    @Test
    fun `the picked photo is uploaded and the new image is loaded from its URL`() {
        registered("quima")
        val viewModel = app.profileViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        app.picker.image = SelectedAvatarImage("me.png", "image/png", Png)
        viewModel.onChangeAvatarSelected()
        val avatarUrl = viewModel.uiState.awaitState { it.avatarChangeSucceeded }.profile?.avatarUrl!!
        // Loads the returned avatar URL with a separate client, so the test checks that the image
        // can be fetched and not only that the upload was reported.
        val shown = runBlocking { KtorRemoteImageLoader(createApiHttpClient()).load(avatarUrl) }
        assertTrue(shown is RemoteImageLoadResult.Success)
    }

    @Test
    fun `a wrong current password is refused, the right one changes it and ends the session`() {
        registered("rosa")
        val viewModel = app.profileViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        viewModel.onCurrentPasswordChanged("Wrong123!")
        viewModel.onNewPasswordChanged("Better12!")
        viewModel.onConfirmNewPasswordChanged("Better12!")
        // A wrong current password is refused without ending the session; the right one then
        // changes the password and clears the stored token, after which only the new password logs
        // in.
        viewModel.onChangePasswordSelected()
        assertEquals(
            ProfilePasswordChangeError.InvalidCurrentPassword,
            viewModel.uiState.awaitState { !it.isChangingPassword }.passwordChangeError,
        )

        viewModel.onCurrentPasswordChanged("Secret1!")
        viewModel.onChangePasswordSelected()
        viewModel.uiState.awaitState { it.passwordChangeSucceeded }
        assertNull(app.auth.sessionStore.token)
        assertEquals(AuthResult.InvalidCredentials, runBlocking { app.auth.login("rosa", "Secret1!") })
        assertTrue(runBlocking { app.auth.login("rosa", "Better12!") } is AuthResult.Success)
    }

    @Test
    fun `another user's public profile shows ratings, filters by sport and pages its reviews`() {
        val authorId = registered("saul")
        val playerId = registered("tere")
        synchronized(backend.store) {
            // Two ratings in different sports, whose averages the profile lists in this order.
            backend.store.playerRatings += StoredPlayerRating(authorId, playerId, 1, 1, "padel", "Pádel", 4)
            backend.store.playerRatings += StoredPlayerRating(authorId, playerId, 2, 2, "tenis", "Tenis", 5)
            // Twelve reviews: rounds 0 to 10 are in sport 1 and round 11 is in sport 2, with texts
            // Review 1 to Review 12.
            repeat(12) { round ->
                val sport = if (round < 11) 1 to "padel" else 2 to "tenis"
                backend.store.userReviews += StoredUserReview(
                    authorId, playerId, sport.first, "Club ${sport.second}", 2026, round + 1,
                    "2026-03-${(round + 10)}", sport.first, sport.second, sport.second, null, "Review ${round + 1}",
                )
            }
        }
        val viewModel = app.publicProfileViewModel()
        viewModel.load(playerId, null)
        val first = viewModel.uiState.awaitState { it.profile != null }.profile!!
        assertEquals(listOf(4.0, 5.0), first.ratings.map { it.averageRating })
        // The first page holds 10 of the 12 reviews and begins with Review 12.
        assertEquals(10, first.reviews.size)
        assertEquals("Review 12", first.reviews.first().text)

        viewModel.loadMore()
        // loadMore fetches the remaining 2 reviews, after which no next offset is left.
        assertNull(viewModel.uiState.awaitState { it.profile?.reviews?.size == 12 }.profile?.nextReviewOffset)
        // Filtering by sport 2 reloads the profile, leaving only the single review in that sport.
        viewModel.selectSport(2)
        val tennis = viewModel.uiState.awaitState { !it.isLoading && it.profile != null }.profile!!
        assertEquals(listOf("Review 12"), tennis.reviews.map { it.text })
        assertEquals(authorId, tennis.reviews.single().authorId)
    }

    companion object {
        /**
         * Decoded once when the companion is initialized; the upload test sends these bytes as
         * image/png.
         */
        val Png: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }
}
