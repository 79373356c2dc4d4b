/*
 * Checks that ThemeModeManager starts in System mode and that a chosen mode survives into a new
 * manager over the same preference store.
 */
package com.elvorix.pririvik.core.designsystem.theme

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeModeManagerTest {
    private fun newManager() =
        ThemeModeManager(AndroidAppThemePreferenceStore(ApplicationProvider.getApplicationContext()))

    @Test
    fun themeModeIsSavedAndReadBackByANewManager() {
        val fresh = newManager()
        assertEquals(AppThemeMode.System, fresh.currentThemeMode.value)
        // In System mode the result follows systemDarkTheme, so true in gives true out.
        assertEquals(true, resolveDarkTheme(fresh.currentThemeMode.value, systemDarkTheme = true))

        fresh.setThemeMode(AppThemeMode.Light)

        val reopened = newManager()
        assertEquals(AppThemeMode.Light, reopened.currentThemeMode.value)
        // Light mode gives false even though systemDarkTheme is true: an explicit mode overrides
        // the system setting.
        assertEquals(false, resolveDarkTheme(reopened.currentThemeMode.value, systemDarkTheme = true))
    }
}
