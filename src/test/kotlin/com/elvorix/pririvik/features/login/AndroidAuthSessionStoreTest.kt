/*
 * Checks how AndroidAuthSessionStore keeps the refresh token in its preferences file, reading that
 * file directly to see what is stored. Each step builds a new store over the same context, so
 * values carry over only through the preferences. AndroidKeyStoreForTests.install() has to run
 * first, so that encryption has a key store under Robolectric.
 */
package com.elvorix.pririvik.features.login

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.testing.AndroidKeyStoreForTests
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidAuthSessionStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val preferences = context.getSharedPreferences("pririvik_auth_session", Context.MODE_PRIVATE)

    @Test
    fun `the refresh token is kept encrypted, plain values are re-encrypted, unreadable ones dropped`() = runBlocking {
        AndroidKeyStoreForTests.install()
        AndroidAuthSessionStore(context).saveRefreshToken("refresh-1")
        val stored = preferences.getString("refresh_token", null)!!
        // The stored text starts with v1: and does not contain the token in plain form.
        assertTrue(stored.startsWith("v1:") && "refresh-1" !in stored)
        assertEquals("refresh-1", AndroidAuthSessionStore(context).savedRefreshToken())

        preferences.edit().putString("refresh_token", "legacy-token").commit()
        // A value without the prefix is returned as it is and is rewritten in encrypted form when
        // read.
        assertEquals("legacy-token", AndroidAuthSessionStore(context).savedRefreshToken())
        assertTrue(preferences.getString("refresh_token", null)!!.startsWith("v1:"))

        preferences.edit().putString("refresh_token", "v1:AAAA:BBBB").commit()
        // A prefixed value that cannot be decrypted reads as null, and afterwards the store
        // reports no saved token.
        assertNull(AndroidAuthSessionStore(context).savedRefreshToken())
        assertFalse(AndroidAuthSessionStore(context).hasSavedRefreshToken())
    }
}
