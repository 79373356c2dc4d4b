/*
 * Declares one lazily built DrawableResource per image as an extension property on Res.drawable,
 * then a collector that puts every one of them into a caller's map under its bare name. Each
 * resource holds exactly one ResourceItem with an empty qualifier set, so every image has a single
 * variant with no locale or density alternatives. Its ID is "drawable:" plus the name, and its
 * path is MD, then "drawable/", then the file name with its extension. No property builds its
 * resource until first read, so calling the collector forces all of them.
 */
@file:OptIn(InternalResourceApi::class)

package pririvik.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared prefix for every path below, so changing it moves all 33 images at once; for example
 * cruzroja resolves to
 * "composeResources/pririvik.shared.generated.resources/drawable/cruzroja.svg".
 */
private const val MD: String = "composeResources/pririvik.shared.generated.resources/"

/**
 * The lazy delegate builds this object on first read and returns the same instance afterwards; the
 * default lazy mode is synchronized, so concurrent first reads still see one instance.
 */
internal val Res.drawable.cruzroja: DrawableResource by lazy {
      // cruzroja is the only entry pointing at an .svg file; every other entry points at a .png,
      // so a renamed or converted file must update this path, not just the name.
      DrawableResource("drawable:cruzroja", setOf(
        ResourceItem(setOf(), "${MD}drawable/cruzroja.svg", -1, -1),
      ))
    }

/**
 * A separate resource with its own file, not a qualifier variant of cruzroja: with empty qualifier
 * sets on both, choosing between them is left to whoever reads the property.
 */
internal val Res.drawable.cruzroja_android: DrawableResource by lazy {
      DrawableResource("drawable:cruzroja_android", setOf(
        ResourceItem(setOf(), "${MD}drawable/cruzroja_android.png", -1, -1),
      ))
    }

/**
 * The flag entries follow the same single-variant pattern; the property name, the text after
 * "drawable:" in the ID, the file stem and the collector key are all the same string.
 */
internal val Res.drawable.flag_catalonia: DrawableResource by lazy {
      DrawableResource("drawable:flag_catalonia", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_catalonia.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_france: DrawableResource by lazy {
      DrawableResource("drawable:flag_france", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_france.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_galicia: DrawableResource by lazy {
      DrawableResource("drawable:flag_galicia", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_galicia.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_germany: DrawableResource by lazy {
      DrawableResource("drawable:flag_germany", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_germany.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_italy: DrawableResource by lazy {
      DrawableResource("drawable:flag_italy", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_italy.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_portugal: DrawableResource by lazy {
      DrawableResource("drawable:flag_portugal", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_portugal.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_spain: DrawableResource by lazy {
      DrawableResource("drawable:flag_spain", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_spain.png", -1, -1),
      ))
    }

internal val Res.drawable.flag_united_kingdom: DrawableResource by lazy {
      DrawableResource("drawable:flag_united_kingdom", setOf(
        ResourceItem(setOf(), "${MD}drawable/flag_united_kingdom.png", -1, -1),
      ))
    }

/**
 * moai_coin and moai_coin_club are two independent resources with separate files, so updating one
 * image leaves the other unchanged.
 */
internal val Res.drawable.moai_coin: DrawableResource by lazy {
      DrawableResource("drawable:moai_coin", setOf(
        ResourceItem(setOf(), "${MD}drawable/moai_coin.png", -1, -1),
      ))
    }

internal val Res.drawable.moai_coin_club: DrawableResource by lazy {
      DrawableResource("drawable:moai_coin_club", setOf(
        ResourceItem(setOf(), "${MD}drawable/moai_coin_club.png", -1, -1),
      ))
    }

internal val Res.drawable.pririvik_logo: DrawableResource by lazy {
      DrawableResource("drawable:pririvik_logo", setOf(
        ResourceItem(setOf(), "${MD}drawable/pririvik_logo.png", -1, -1),
      ))
    }

/**
 * Plain playing-surface images exist only for basketball, football and futsal, while the card
 * variants below cover nine sports, so code mapping a sport to a plain surface has no property to
 * use for, say, tennis.
 */
internal val Res.drawable.playing_surface_basketball: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_basketball", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_basketball.png", -1, -1),
      ))
    }

/**
 * The card surfaces cover basketball, bike_route, fitness, football, futsal, hiking, padel,
 * swimming and tennis.
 */
internal val Res.drawable.playing_surface_card_basketball: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_basketball", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_basketball.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_bike_route: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_bike_route", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_bike_route.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_fitness: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_fitness", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_fitness.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_football: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_football", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_football.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_futsal: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_futsal", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_futsal.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_hiking: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_hiking", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_hiking.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_padel: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_padel", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_padel.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_swimming: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_swimming", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_swimming.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_card_tennis: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_card_tennis", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_card_tennis.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_football: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_football", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_football.png", -1, -1),
      ))
    }

internal val Res.drawable.playing_surface_futsal: DrawableResource by lazy {
      DrawableResource("drawable:playing_surface_futsal", setOf(
        ResourceItem(setOf(), "${MD}drawable/playing_surface_futsal.png", -1, -1),
      ))
    }

/**
 * The sport-object set has eight entries and, unlike the card surfaces, none for futsal, so a
 * lookup of "sport_object_futsal" in the collected map returns null.
 */
internal val Res.drawable.sport_object_basketball: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_basketball", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_basketball.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_bike_route: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_bike_route", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_bike_route.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_fitness: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_fitness", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_fitness.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_football: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_football", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_football.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_hiking: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_hiking", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_hiking.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_padel: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_padel", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_padel.png", -1, -1),
      ))
    }

internal val Res.drawable.sport_object_swimming: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_swimming", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_swimming.png", -1, -1),
      ))
    }

/**
 * The last property; any new image needs its own property in this form and a matching put in the
 * collector, or name-based lookups will not find it.
 */
internal val Res.drawable.sport_object_tennis: DrawableResource by lazy {
      DrawableResource("drawable:sport_object_tennis", setOf(
        ResourceItem(setOf(), "${MD}drawable/sport_object_tennis.png", -1, -1),
      ))
    }

/**
 * Adds 33 name-to-resource pairs to the given map, keyed by the bare name without the "drawable:"
 * prefix. put replaces any value already stored under the same key, so calling it twice, or on a
 * map that already holds these names, leaves one entry per name. Reading each property here
 * triggers its lazy initialization, so every DrawableResource exists once this returns.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Order of the puts only matters if the caller's map keeps insertion order, as a LinkedHashMap
  // does; the list then runs in the same order as the property declarations above.
  map.put("cruzroja", Res.drawable.cruzroja)
  map.put("cruzroja_android", Res.drawable.cruzroja_android)
  map.put("flag_catalonia", Res.drawable.flag_catalonia)
  map.put("flag_france", Res.drawable.flag_france)
  map.put("flag_galicia", Res.drawable.flag_galicia)
  map.put("flag_germany", Res.drawable.flag_germany)
  map.put("flag_italy", Res.drawable.flag_italy)
  map.put("flag_portugal", Res.drawable.flag_portugal)
  map.put("flag_spain", Res.drawable.flag_spain)
  map.put("flag_united_kingdom", Res.drawable.flag_united_kingdom)
  map.put("moai_coin", Res.drawable.moai_coin)
  map.put("moai_coin_club", Res.drawable.moai_coin_club)
  // pririvik_logo sits between the coin and surface entries here just as above, so both lists can
  // be checked against each other line by line.
  map.put("pririvik_logo", Res.drawable.pririvik_logo)
  map.put("playing_surface_basketball", Res.drawable.playing_surface_basketball)
  map.put("playing_surface_card_basketball", Res.drawable.playing_surface_card_basketball)
  map.put("playing_surface_card_bike_route", Res.drawable.playing_surface_card_bike_route)
  map.put("playing_surface_card_fitness", Res.drawable.playing_surface_card_fitness)
  map.put("playing_surface_card_football", Res.drawable.playing_surface_card_football)
  map.put("playing_surface_card_futsal", Res.drawable.playing_surface_card_futsal)
  map.put("playing_surface_card_hiking", Res.drawable.playing_surface_card_hiking)
  map.put("playing_surface_card_padel", Res.drawable.playing_surface_card_padel)
  map.put("playing_surface_card_swimming", Res.drawable.playing_surface_card_swimming)
  map.put("playing_surface_card_tennis", Res.drawable.playing_surface_card_tennis)
  map.put("playing_surface_football", Res.drawable.playing_surface_football)
  map.put("playing_surface_futsal", Res.drawable.playing_surface_futsal)
  map.put("sport_object_basketball", Res.drawable.sport_object_basketball)
  map.put("sport_object_bike_route", Res.drawable.sport_object_bike_route)
  map.put("sport_object_fitness", Res.drawable.sport_object_fitness)
  map.put("sport_object_football", Res.drawable.sport_object_football)
  map.put("sport_object_hiking", Res.drawable.sport_object_hiking)
  map.put("sport_object_padel", Res.drawable.sport_object_padel)
  map.put("sport_object_swimming", Res.drawable.sport_object_swimming)
  // Final entry; the count of puts must match the count of properties, since a property left out
  // here is reachable by direct reference but not by name.
  map.put("sport_object_tennis", Res.drawable.sport_object_tennis)
}
