package com.elvorix.pririvik.features.configuration.data

import com.elvorix.pririvik.core.i18n.LiteralTranslation
import com.elvorix.pririvik.core.i18n.LiteralTranslationCatalog
import com.elvorix.pririvik.features.configuration.domain.AppConfiguration

/**
 * Field-for-field copy. The only reshaping is that the translation list is wrapped into a
 * LiteralTranslationCatalog.
 */
private fun AppConfigurationDto.toDomain(): AppConfiguration = AppConfiguration(
    minimumSupportedVersion = minimumSupportedVersion,
    updateUrl = updateUrl,
    androidInstallUrl = androidInstallUrl,
    webUrl = webUrl,
    publishedVersion = publishedVersion,
    maintenanceModeEnabled = maintenanceModeEnabled,
    startupMessage = startupMessage,
    literalTranslations = LiteralTranslationCatalog.from(translations.map(LiteralTranslationDto::toDomain)),
)

/**
 * Maps one entry with entity, field, key, language and text passed unchanged.
 */
private fun LiteralTranslationDto.toDomain(): LiteralTranslation = LiteralTranslation(
    entity = entity,
    field = field,
    key = key,
    language = language,
    text = text,
)
