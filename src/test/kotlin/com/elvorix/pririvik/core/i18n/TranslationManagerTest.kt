/*
 * Checks persistence of the chosen language through AndroidAppLanguagePreferenceStore, placeholder
 * filling, the mapping of language tags and persistence keys, and that every TranslationKey has a
 * text in every language's catalog.
 */
package com.elvorix.pririvik.core.i18n

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslationManagerTest {
    private fun newManager() =
        TranslationManager(
            languagePreferenceStore = AndroidAppLanguagePreferenceStore(ApplicationProvider.getApplicationContext()),
        )

    @Test
    fun chosenLanguageIsSavedAndReadBackByANewManager() {
        // The first manager is discarded at once. Only the value written to the store can carry
        // the choice over to the reopened manager.
        newManager().setLanguage(AppLanguage.English)

        val reopened = newManager()

        assertEquals(AppLanguage.English, reopened.currentLanguage.value)
        assertEquals("Continue", reopened.translate(TranslationKey.LoadingContinue))
    }

    @Test
    fun placeholdersAreFilledInTheChosenLanguage() {
        // A manager built without a store still translates when the language is passed explicitly.
        // Each placeholder name in the map fills the matching slot in the text.
        val text =
            TranslationManager().translate(
                TranslationKey.SettingsShareAppMessage,
                AppLanguage.English,
                mapOf("username" to "ana", "webUrl" to "w", "androidUrl" to "a", "invitationCode" to "K1"),
            )

        // The test checks only the start and the end of the text, so the middle wording and the
        // URL placeholders can change without breaking it.
        assertEquals(true, text.startsWith("ana invites you"))
        assertEquals(true, text.endsWith("Invitation code: K1"))
    }

    @Test
    fun languageTagsMapToLanguagesWithEnglishForUnknownOnes() {
        // Both separators, "_" and "-", are accepted, and extra subtags such as a region or
        // variant still resolve by their language.
        assertEquals(AppLanguage.Portuguese, appLanguageFromLanguageTag("pt_BR"))
        assertEquals(AppLanguage.Catalan, appLanguageFromLanguageTag("ca-ES-valencia"))
        assertEquals(AppLanguage.English, appLanguageFromLanguageTag("xx"))
        // The two lookups differ on an unknown code: a tag falls back to English, while a
        // persistence key gives null.
        assertEquals(null, appLanguageFromPersistenceKey("xx"))
    }

    @Test
    fun everyKeyHasATextInEveryCatalog() {
        // Builds one "Language.Key" entry for each missing text. If a language has no catalog at
        // all, every key is listed for it. An empty list means the catalogs are complete.
        val missing =
            AppLanguage.entries.flatMap { language ->
                TranslationKey.entries.filter { key -> translations[language]?.get(key) == null }.map { "$language.$it" }
            }

        assertEquals(emptyList<String>(), missing)
    }
}
