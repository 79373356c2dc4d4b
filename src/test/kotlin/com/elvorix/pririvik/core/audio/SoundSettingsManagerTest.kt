/*
 * Checks that SoundSettingsManager starts with sound on at DefaultSoundVolume, and that changes
 * written through AndroidAppSoundPreferenceStore are read back by a second manager over the same
 * application context.
 */
package com.elvorix.pririvik.core.audio

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundSettingsManagerTest {
    private fun newManager() =
        SoundSettingsManager(AndroidAppSoundPreferenceStore(ApplicationProvider.getApplicationContext()))

    @Test
    fun soundSettingsAreSavedAndReadBackByANewManager() {
        val fresh = newManager()
        assertEquals(true, fresh.soundEnabled.value)
        assertEquals(SoundSettingsManager.DefaultSoundVolume, fresh.soundVolume.value)

        fresh.setSoundEnabled(false)
        // Setting 150 and reading back 100 shows that the volume is capped at 100 before it is
        // stored or when it is read.
        fresh.setSoundVolume(150)

        // The second manager starts with no in-memory state, so its values can only come from the
        // preference store.
        val reopened = newManager()
        assertEquals(false, reopened.soundEnabled.value)
        assertEquals(100, reopened.soundVolume.value)
    }
}
