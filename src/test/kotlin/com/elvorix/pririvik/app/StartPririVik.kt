package com.elvorix.pririvik.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.elvorix.pririvik.MainActivity
import com.elvorix.pririvik.PririVikApplication
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.stubs.map.MapStandIn
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pririvik.stubs.backend.BackendStandIn

/**
 * The start (README): the stand-ins on the ports that the app's settings name, then the app as
 * Android starts it, its Application and MainActivity from the launcher intent. Prints the text
 * that the screen shows and saves a screenshot to target/pririvik-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PririVikApplication::class, qualifiers = "w411dp-h891dp")
class StartPririVik {
    private val backend = BackendStandIn.start(port = BackendStandIn.DefaultPort)
    private val map = MapStandIn.start()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = HostDevice.prepare()
        override fun after() {
            backend.stop()
            map.stop()
        }
    }).around(compose)

    @Test
    fun start() {
        // Loading checks the connection and the configuration, restores no session, then shows the login.
        val login = TranslationManager(AndroidAppLanguageProvider().currentLanguage()).translate(TranslationKey.LoginActionLogin)
        compose.waitUntil(StartupMillis) { compose.onAllNodes(hasText(login)).fetchSemanticsNodes().isNotEmpty() }
        println(compose.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        val screen = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { screen.draw(Canvas(bitmap)) }
        val screenshot = File("target/pririvik-screen.png")
        screenshot.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        println("Screenshot: ${screenshot.absolutePath}")
    }

    private companion object {
        const val StartupMillis = 60_000L
    }
}
