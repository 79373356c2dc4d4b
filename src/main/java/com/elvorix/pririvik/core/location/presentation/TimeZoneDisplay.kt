/*
 * Returns a zone id only if it is non-blank and differs from the device zone, which is null when
 * the lookup fails.
 */
package com.elvorix.pririvik.core.location.presentation

import kotlinx.datetime.TimeZone

fun visibleTimeZoneId(
    timeZoneId: String?,
    deviceTimeZoneId: String? = runCatching { TimeZone.currentSystemDefault().id }.getOrNull()
): String? = timeZoneId?.takeIf { it.isNotBlank() && it != deviceTimeZoneId }
