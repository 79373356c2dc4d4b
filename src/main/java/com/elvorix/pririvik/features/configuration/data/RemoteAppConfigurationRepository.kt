/*
 * Turns the remote configuration fetch into an AppConfigurationResult, so callers receive outcome
 * values instead of exceptions. The data source's DTO is mapped to the domain AppConfiguration.
 * Its translation list is converted entry by entry and bundled into a LiteralTranslationCatalog.
 * Failures are sorted by exception type into network, HTTP-status and payload-decoding outcomes.
 */
package com.elvorix.pririvik.features.configuration.data

import com.elvorix.pririvik.features.configuration.domain.AppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.serialization.JsonConvertException
import java.io.IOException
import kotlinx.serialization.SerializationException
import com.elvorix.pririvik.core.i18n.LiteralTranslation
import com.elvorix.pririvik.core.i18n.LiteralTranslationCatalog
import com.elvorix.pririvik.features.configuration.domain.AppConfiguration

class RemoteAppConfigurationRepository(
    private val remoteDataSource: AppConfigurationRemoteDataSource,
) : AppConfigurationRepository {
    override suspend fun getAppConfiguration(): AppConfigurationResult {
        // An IOException means the request never completed, and AppConfigurationHttpException
        // carries the status of a non-200 reply. The last three catch types all mean the body
        // could not be decoded into the DTO. Any other exception propagates to the caller.
        return try {
            AppConfigurationResult.Success(remoteDataSource.getAppConfiguration().toDomain())
        } catch (_: IOException) {
            AppConfigurationResult.NetworkUnavailable
        } catch (error: AppConfigurationHttpException) {
            AppConfigurationResult.ServiceUnavailable(error.statusCode)
        } catch (_: NoTransformationFoundException) {
            AppConfigurationResult.InvalidPayload
        } catch (_: JsonConvertException) {
            AppConfigurationResult.InvalidPayload
        } catch (_: SerializationException) {
            AppConfigurationResult.InvalidPayload
        }
    }
}

/**
 * Copies each field one to one; only translations is reshaped, from a list of DTOs into a catalog.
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

private fun LiteralTranslationDto.toDomain(): LiteralTranslation = LiteralTranslation(
    entity = entity,
    field = field,
    key = key,
    language = language,
    text = text,
)
