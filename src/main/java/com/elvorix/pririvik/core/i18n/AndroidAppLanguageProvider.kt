package com.elvorix.pririvik.core.i18n

import java.util.Locale

/**
 * The device language, read from the default locale that Android keeps in step with the system
 * setting. A language the app does not offer gives English, as appLanguageFromLanguageTag does.
 */
class AndroidAppLanguageProvider {
    fun currentLanguage(): AppLanguage =
        appLanguageFromLanguageTag(Locale.getDefault().toLanguageTag())
}
