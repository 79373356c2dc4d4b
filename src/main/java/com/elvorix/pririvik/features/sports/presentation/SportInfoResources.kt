/*
 * Maps a sport's code to bundled drawables for use when remote artwork is missing: one for the
 * playing-surface card and one for the sport object. Both lookups normalise the code by trimming
 * and lowercasing before matching. Any code without a branch returns null, so callers can omit the
 * fallback.
 */
package com.elvorix.pririvik.features.sports.presentation

import com.elvorix.pririvik.features.sports.domain.SportInfo
import org.jetbrains.compose.resources.DrawableResource
import pririvik.shared.generated.resources.Res
import pririvik.shared.generated.resources.playing_surface_card_basketball
import pririvik.shared.generated.resources.playing_surface_card_bike_route
import pririvik.shared.generated.resources.playing_surface_card_fitness
import pririvik.shared.generated.resources.playing_surface_card_futsal
import pririvik.shared.generated.resources.playing_surface_card_hiking
import pririvik.shared.generated.resources.playing_surface_card_football
import pririvik.shared.generated.resources.playing_surface_card_padel
import pririvik.shared.generated.resources.playing_surface_card_swimming
import pririvik.shared.generated.resources.playing_surface_card_tennis
import pririvik.shared.generated.resources.sport_object_basketball
import pririvik.shared.generated.resources.sport_object_bike_route
import pririvik.shared.generated.resources.sport_object_fitness
import pririvik.shared.generated.resources.sport_object_football
import pririvik.shared.generated.resources.sport_object_hiking
import pririvik.shared.generated.resources.sport_object_padel
import pririvik.shared.generated.resources.sport_object_swimming
import pririvik.shared.generated.resources.sport_object_tennis

/**
 * Futsal has its own surface card, and "football" and "football7" share one. Example: a code of "
 * Football7 " normalises to "football7" and yields the football card.
 */
fun SportInfo.playingSurfaceFallbackResource(): DrawableResource? =
    when (normalizedSportCode()) {
        "futsal" -> Res.drawable.playing_surface_card_futsal
        "football", "football7" -> Res.drawable.playing_surface_card_football
        "tennis" -> Res.drawable.playing_surface_card_tennis
        "basketball" -> Res.drawable.playing_surface_card_basketball
        "swimming" -> Res.drawable.playing_surface_card_swimming
        "hiking" -> Res.drawable.playing_surface_card_hiking
        "padel" -> Res.drawable.playing_surface_card_padel
        "bike_route" -> Res.drawable.playing_surface_card_bike_route
        "fitness" -> Res.drawable.playing_surface_card_fitness
        else -> null
    }

/**
 * Unlike the surface lookup, futsal maps to the football object here, so all three football-family
 * codes resolve to the same drawable.
 */
fun SportInfo.objectFallbackResource(): DrawableResource? =
    when (normalizedSportCode()) {
        "futsal", "football", "football7" -> Res.drawable.sport_object_football
        "tennis" -> Res.drawable.sport_object_tennis
        "basketball" -> Res.drawable.sport_object_basketball
        "swimming" -> Res.drawable.sport_object_swimming
        "hiking" -> Res.drawable.sport_object_hiking
        "padel" -> Res.drawable.sport_object_padel
        "bike_route" -> Res.drawable.sport_object_bike_route
        "fitness" -> Res.drawable.sport_object_fitness
        else -> null
    }

/**
 * Both lookups depend on this step, so codes that differ only in letter case or surrounding
 * whitespace resolve to the same resource.
 */
private fun SportInfo.normalizedSportCode(): String = code.trim().lowercase()
