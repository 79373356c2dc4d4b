/*
 * Checks that generated Compose resource accessors find their packaged files under Robolectric. A
 * drawable from this module's Res decodes to a 48 by 32 bitmap, and a string from the app module's
 * Res reads "Next match".
 */
package pririvik.shared.generated.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pririvik.composeapp.generated.resources.club_next_match_title
import pririvik.composeapp.generated.resources.Res as ComposeAppRes

@RunWith(RobolectricTestRunner::class)
class ComposeResourcesTest {
    @Test
    fun accessorsLoadTheirPackagedFiles() = runBlocking {
        // Android creates this provider from the manifest; Robolectric installs no providers itself.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)

        val image = getDrawableResourceBytes(getSystemResourceEnvironment(), Res.drawable.flag_spain)
            .decodeToImageBitmap()

        assertEquals(48, image.width)
        assertEquals(32, image.height)
        // The string is read from composeApp's Res, imported as ComposeAppRes, not from this
        // package's Res.
        assertEquals("Next match", getString(ComposeAppRes.string.club_next_match_title))
    }
}
