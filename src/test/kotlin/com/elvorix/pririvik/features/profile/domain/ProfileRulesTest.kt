/*
 * Checks the profile use cases against RecordingRepository, which keeps the last arguments it
 * received and answers with fixed results. Field and image checks must refuse bad input before any
 * repository call. Valid input must reach the repository trimmed, with blank contacts turned into
 * null.
 */
package com.elvorix.pririvik.features.profile.domain

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProfileRulesTest {
    private class RecordingRepository : UserProfileRepository {
        /**
         * Stays null until updateProfile runs, so a null after the refused cases shows none of
         * them got through.
         */
        var sent: List<String?>? = null
        var uploaded: SelectedAvatarImage? = null
        override val currentProfile: StateFlow<UserProfile?> = MutableStateFlow(null)
        override suspend fun currentUserProfile() = UserProfileResult.NetworkError
        override suspend fun updateProfile(username: String, name: String, email: String?, phone: String?): UpdateProfileResult {
            sent = listOf(username, name, email, phone)
            return UpdateProfileResult.Success(UserProfile(1, username, name, email, phone, null, null))
        }
        override suspend fun updateAvatar(image: SelectedAvatarImage): UpdateAvatarResult {
            uploaded = image
            return UpdateAvatarResult.Success("a.png")
        }
        override suspend fun changePassword(currentPassword: String, newPassword: String) = ChangePasswordResult.Success
        override suspend fun publicUserProfile(userId: Int, sportId: Int?, offset: Int) = PublicUserProfileResult.NotFound
    }

    @Test
    fun invalidProfileFieldsAreRefusedBeforeTheRepository(): Unit = runBlocking {
        val repository = RecordingRepository()
        val update = UpdateUserProfileUseCase(repository)
        // Two characters and a name with an underscore are both refused as usernames, while "anab"
        // passes in the cases below.
        assertEquals(UpdateProfileResult.InvalidUsername, update("ab", "Ana", null, null))
        assertEquals(UpdateProfileResult.InvalidUsername, update("ana_b", "Ana", null, null))
        assertEquals(UpdateProfileResult.InvalidName, update("anab", "  ", null, null))
        assertEquals(UpdateProfileResult.InvalidEmail, update("anab", "Ana", "ana@example", null))
        assertNull(repository.sent)
    }

    @Test
    fun validProfileIsTrimmedAndBlankContactsAreSentAsAbsent(): Unit = runBlocking {
        val repository = RecordingRepository()
        // Each field carries spaces: " anab " and " Ana " come out trimmed, and both " " and ""
        // for the contacts come out as null.
        val result = UpdateUserProfileUseCase(repository)(" anab ", " Ana ", " ", "")
        assertEquals(listOf("anab", "Ana", null, null), repository.sent)
        assertEquals(UpdateProfileResult.Success::class, result::class)
    }

    @Test
    fun avatarSizeLimits(): Unit = runBlocking {
        val repository = RecordingRepository()
        val update = UpdateUserAvatarUseCase(repository)
        assertEquals(UpdateAvatarResult.InvalidImage, update(SelectedAvatarImage(null, null, ByteArray(0))))
        // The limit is inclusive: MaxAvatarImageBytes + 1 bytes is TooLarge, while exactly
        // MaxAvatarImageBytes succeeds two lines below.
        assertEquals(UpdateAvatarResult.TooLarge, update(SelectedAvatarImage("a.png", "image/png", ByteArray(MaxAvatarImageBytes + 1))))
        // Checked before the successful upload, so it covers only the two refused images.
        assertNull(repository.uploaded)
        assertEquals(UpdateAvatarResult.Success("a.png"), update(SelectedAvatarImage("a.png", "image/png", ByteArray(MaxAvatarImageBytes))))
    }
}
