/*
 * Trims and validates profile fields, then passes them to the repository; checks run in order and
 * the first failure decides the result, so only fully valid input reaches updateProfile.
 */
package com.elvorix.pririvik.features.profile.domain

class UpdateUserProfileUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(
        username: String,
        name: String,
        email: String?,
        phone: String?,
    ): UpdateProfileResult {
        // Checks run on trimmed values, so " ab1 " is accepted as the 3-character "ab1".
        val normalizedUsername = username.trim()
        val normalizedName = name.trim()
        // A blank email or phone becomes null and is sent as absent instead of being validated.
        val normalizedEmail = email?.trim()?.ifEmpty { null }
        val normalizedPhone = phone?.trim()?.ifEmpty { null }

        // Usernames are limited to ASCII letters and digits
        if (
            normalizedUsername.length !in 3..15 ||
            normalizedUsername.any { character ->
                character !in 'A'..'Z' && character !in 'a'..'z' && character !in '0'..'9'
            }
        ) {
            return UpdateProfileResult.InvalidUsername
        }
        // Trimming first makes a whitespace-only name fail here.
        if (normalizedName.isEmpty()) return UpdateProfileResult.InvalidName
        // A null email skips the format check entirely.
        if (normalizedEmail != null && !normalizedEmail.isValidProfileEmail()) {
            return UpdateProfileResult.InvalidEmail
        }

        return userProfileRepository.updateProfile(
            username = normalizedUsername,
            name = normalizedName,
            email = normalizedEmail,
            phone = normalizedPhone,
        )
    }
}
