/*
 * Stand-in backend for PririVik (test sources, not part of the app): the `configuration`
 * capability, and the settings it serves.
 *
 * GET with query platform=<android|ios|web>, no token. Answers the configuration kept in the store
 * for that platform (from the start options, changeable at run time through
 * BackendStandIn.configure); a platform with no configuration answers 404.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

data class LiteralTranslationSetting(
    val entity: String,
    val field: String,
    val key: String,
    val language: String,
    val text: String,
)

/** What the stand-in serves to one platform at startup. */
data class ConfigurationSettings(
    val minimumSupportedVersion: String = "0",
    val publishedVersion: String? = null,
    val updateUrl: String? = null,
    val androidInstallUrl: String? = null,
    val webUrl: String? = null,
    val maintenanceModeEnabled: Boolean = false,
    val startupMessage: String? = null,
    val translations: List<LiteralTranslationSetting> = emptyList(),
)

class ConfigurationHandlers(private val store: StandInStore) {

    fun configuration(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val platform = request.query["platform"] ?: fail(400, "missing_platform")
        val settings = store.configurations[platform] ?: fail(404, "unknown_platform")
        return ok(
            buildJsonObject {
                put("minimum_supported_version", settings.minimumSupportedVersion)
                put("update_url", settings.updateUrl)
                put("android_install_url", settings.androidInstallUrl)
                put("web_url", settings.webUrl)
                put("published_version", settings.publishedVersion)
                put("maintenance_mode_enabled", settings.maintenanceModeEnabled)
                put("startup_message", settings.startupMessage)
                putJsonArray("translations") {
                    settings.translations.forEach { translation ->
                        addJsonObject {
                            put("entity", translation.entity)
                            put("field", translation.field)
                            put("key", translation.key)
                            put("language", translation.language)
                            put("text", translation.text)
                        }
                    }
                }
            },
        )
    }
}
