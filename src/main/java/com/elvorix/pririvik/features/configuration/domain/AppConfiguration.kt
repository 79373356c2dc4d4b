/*
 * Holds the app configuration values; the install, web and published-version fields default to
 * null, and translations default to an empty catalog when not supplied.
 */
package com.elvorix.pririvik.features.configuration.domain

import com.elvorix.pririvik.core.i18n.LiteralTranslationCatalog

data class AppConfiguration(
    val minimumSupportedVersion: String,
    val updateUrl: String?,
    val androidInstallUrl: String? = null,
    val webUrl: String? = null,
    val publishedVersion: String? = null,
    val maintenanceModeEnabled: Boolean,
    val startupMessage: String?,
    val literalTranslations: LiteralTranslationCatalog = LiteralTranslationCatalog.empty,
)
