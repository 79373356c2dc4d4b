/*
 * Plain value holder for app metadata; here it holds only the version name.
 */
package com.elvorix.pririvik.core.appinfo

data class AppInfo(
    val versionName: String,
)
