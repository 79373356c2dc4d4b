/*
 * Placeholder version name used when the package reports no version name.
 */
package com.elvorix.pririvik.core.appinfo

internal const val UnknownVersionName = "0.0.0"
