/*
 * Checks that the device locale is mapped to an AppLanguage and that a TranslationManager given
 * that language starts in it.
 */
package com.elvorix.pririvik.core.i18n

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AndroidAppLanguageProviderTest {
    @Test
    @Config(qualifiers = "fr-rCA")
    fun deviceLocaleGivesTheAppLanguageAndAnUnsavedManagerStartsInIt() {
        // The fr-rCA qualifier sets a Canadian French locale, and the result is French, so the
        // region part of the locale is ignored.
        val language = AndroidAppLanguageProvider().currentLanguage()

        assertEquals(AppLanguage.French, language)
        assertEquals(AppLanguage.French, TranslationManager(initialLanguage = language).currentLanguage.value)
    }
}
