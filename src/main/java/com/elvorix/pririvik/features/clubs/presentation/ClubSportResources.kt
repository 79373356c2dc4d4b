/*
 * Gives a sport its object drawable by delegating to the sports fallback resource, which may be
 * null.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import org.jetbrains.compose.resources.DrawableResource

fun SportInfo.objectDrawableResource(): DrawableResource? = objectFallbackResource()
