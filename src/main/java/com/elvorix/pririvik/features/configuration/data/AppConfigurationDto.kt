/*
 * Describes the app configuration JSON for kotlinx.serialization, mapping each snake_case key to a
 * Kotlin property.
 */
package com.elvorix.pririvik.features.configuration.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when minimum_supported_version or maintenance_mode_enabled is missing, because
 * only they lack defaults; other fields become null or an empty translations list.
 */
@Serializable
data class AppConfigurationDto(
    @SerialName("minimum_supported_version") val minimumSupportedVersion: String,
    @SerialName("update_url") val updateUrl: String? = null,
    @SerialName("android_install_url") val androidInstallUrl: String? = null,
    @SerialName("web_url") val webUrl: String? = null,
    @SerialName("published_version") val publishedVersion: String? = null,
    @SerialName("maintenance_mode_enabled") val maintenanceModeEnabled: Boolean,
    @SerialName("startup_message") val startupMessage: String? = null,
    val translations: List<LiteralTranslationDto> = emptyList()
)
