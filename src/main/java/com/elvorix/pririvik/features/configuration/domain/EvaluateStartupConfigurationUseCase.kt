/*
 * Picks one startup outcome from a loaded configuration in a fixed priority order. Maintenance
 * mode blocks access before any version check runs. A build below the minimum requires an update
 * before any message is considered. Only after that is a startup message shown; otherwise startup
 * continues.
 */
package com.elvorix.pririvik.features.configuration.domain

import com.elvorix.pririvik.core.appinfo.AppInfo

class EvaluateStartupConfigurationUseCase {
    operator fun invoke(
        appConfiguration: AppConfiguration,
        appInfo: AppInfo
    ): StartupDecision {
        if (appConfiguration.maintenanceModeEnabled) {
            return StartupDecision.AccessBlocked
        }

        val isBelowMinimumVersion = AppVersionComparator.isLowerThan(
            currentVersion = appInfo.versionName,
            targetVersion = appConfiguration.minimumSupportedVersion
        )
        if (isBelowMinimumVersion) {
            return StartupDecision.UpdateRequired(
                currentVersion = appInfo.versionName,
                minimumSupportedVersion = appConfiguration.minimumSupportedVersion,
                updateUrl = appConfiguration.updateUrl
            )
        }

        // A null or whitespace-only message falls through to Continue.
        val startupMessage = appConfiguration.startupMessage?.trim().orEmpty()
        if (startupMessage.isNotEmpty()) {
            return StartupDecision.ShowStartupMessage(startupMessage)
        }

        return StartupDecision.Continue
    }
}
