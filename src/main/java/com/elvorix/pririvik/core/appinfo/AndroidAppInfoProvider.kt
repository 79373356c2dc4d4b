/*
 * Reads the running app's own package info from the package manager and wraps its version name in
 * an AppInfo. If the package reports no version name, a fixed placeholder is used instead.
 */
package com.elvorix.pririvik.core.appinfo

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

class AndroidAppInfoProvider(
    private val context: Context,
) {
    fun currentAppInfo(): AppInfo {
        // API 33 and later need the overload that takes a flags object; older releases only have
        // the call with int flags.
        val packageInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }

        return AppInfo(
            versionName = packageInfo.versionName ?: UnknownVersionName,
        )
    }
}
