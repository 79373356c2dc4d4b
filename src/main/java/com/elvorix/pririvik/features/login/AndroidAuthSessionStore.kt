/*
 * Stores a refresh token in private SharedPreferences, encrypted with AES-GCM under a key kept in
 * the Android Keystore. A stored value is the prefix, then the Base64 IV, a colon and the Base64
 * ciphertext. Reads decrypt that form, re-encrypt values that lack the prefix, and delete the
 * token when decryption fails; saves delete it when encryption fails. The key is created on first
 * use and looked up by alias on each encrypt or decrypt.
 */
package com.elvorix.pririvik.features.login

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class AndroidAuthSessionStore(context: Context) : AuthSessionStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)

    /**
     * Checks only that a non-blank value is stored, without decrypting it, so it can be true for a
     * value that savedRefreshToken later discards.
     */
    override suspend fun hasSavedRefreshToken(): Boolean =
        preferences.getString(KeyRefreshToken, null)?.takeIf { it.isNotBlank() } != null

    override suspend fun savedRefreshToken(): String? {
        // A missing value and a blank value both yield null.
        val storedValue = preferences.getString(KeyRefreshToken, null)?.takeIf { it.isNotBlank() } ?: return null
        // Values stored without encryption are re-saved in encrypted form.
        if (!storedValue.startsWith(EncryptedValuePrefix)) {
            saveRefreshToken(storedValue)
            // The plain value read is returned unchanged, even if the re-save failed and removed
            // it from storage.
            return storedValue
        }

        // Any exception while decrypting removes the stored token and returns null.
        return decrypt(storedValue).getOrElse {
            clearRefreshToken()
            null
        }
    }

    override suspend fun saveRefreshToken(refreshToken: String) {
        // apply writes to disk in the background; the in-memory preferences see the new value at
        // once.
        encrypt(refreshToken).onSuccess { encryptedValue ->
            preferences.edit().putString(KeyRefreshToken, encryptedValue).apply()
        }.onFailure {
            // On encryption failure the previous value is removed rather than kept.
            clearRefreshToken()
        }
    }

    override suspend fun clearRefreshToken() {
        preferences.edit().remove(KeyRefreshToken).apply()
    }

    private fun encrypt(value: String): Result<String> = runCatching {
        val cipher = Cipher.getInstance(Transformation)
        // No IV is passed: the key requires randomized encryption, so the cipher makes its own IV,
        // which is read back from cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        val encrypted = cipher.doFinal(value.encodeToByteArray())
        // NO_WRAP keeps the Base64 text on one line; Base64 never contains ':', so a colon can
        // separate the two parts.
        val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
        val payload = Base64.encodeToString(encrypted, Base64.NO_WRAP)
        "$EncryptedValuePrefix$iv:$payload"
    }

    private fun decrypt(value: String): Result<String> = runCatching {
        val encodedParts = value.removePrefix(EncryptedValuePrefix)
        // Splits at the first ':'; with no colon, both parts are the whole string. A blank part
        // fails require, which runCatching turns into a failed Result.
        val iv = encodedParts.substringBefore(':')
        val payload = encodedParts.substringAfter(':')
        require(iv.isNotBlank() && payload.isNotBlank())

        val cipher = Cipher.getInstance(Transformation)
        val spec = GCMParameterSpec(AuthenticationTagLengthBits, Base64.decode(iv, Base64.NO_WRAP))
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), spec)
        // doFinal checks the GCM tag and throws if the IV or ciphertext was altered, which decrypt
        // reports as a failure.
        val decrypted = cipher.doFinal(Base64.decode(payload, Base64.NO_WRAP))
        decrypted.decodeToString()
    }

    private fun secretKey(): SecretKey {
        // The Android Keystore has to be loaded with null before use. getKey returns null when the
        // alias is absent, which leads to key generation.
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        return keyStore.getKey(KeyAlias, null) as? SecretKey ?: generateSecretKey()
    }

    private fun generateSecretKey(): SecretKey {
        // The key is created inside the Android Keystore under KeyAlias and limited to encryption
        // and decryption in GCM mode with no padding, matching Transformation.
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
        val specification = KeyGenParameterSpec.Builder(
            KeyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .build()

        keyGenerator.init(specification)
        return keyGenerator.generateKey()
    }

    /**
     * Changing EncryptedValuePrefix would make stored encrypted values read as unencrypted.
     * Changing KeyAlias would make them undecryptable, so they would be cleared on read.
     */
    private companion object {
        const val PreferencesName = "pririvik_auth_session"
        const val KeyRefreshToken = "refresh_token"
        const val EncryptedValuePrefix = "v1:"
        const val KeyAlias = "pririvik_auth_session_key"
        const val AndroidKeyStore = "AndroidKeyStore"
        const val Transformation = "AES/GCM/NoPadding"
        const val AuthenticationTagLengthBits = 128
    }
}
