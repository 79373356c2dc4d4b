/*
 * Declares lazy StringResource accessors on Res.string. Each accessor pairs one key with two
 * ResourceItems: a Spanish one qualified by LanguageQualifier("es") and an unqualified default.
 * Compose Resources picks the item that matches the current locale, falls back to the unqualified
 * one, and reads that item's byte range from the .cvr file. Within each file the ranges follow the
 * declaration order with no gaps: each offset is the previous offset plus the previous size plus
 * one byte between lines. Adding, removing or editing a string therefore shifts every later offset
 * in that file.
 */
@file:OptIn(InternalResourceApi::class)

package pririvik.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Each item is the byte range (offset, size) of one "string|<name>|<base64 text>" line in the .cvr
 * file under src/main/assets; the ranges must match the file.
 */
private const val MD: String = "composeResources/pririvik.composeapp.generated.resources/"

/**
 * With by lazy, the StringResource is built on first access and the same instance is reused
 * afterwards. The Spanish line starts at 0 and is 33 bytes long, so the next Spanish line begins
 * at 0 + 33 + 1 = 34.
 */
internal val Res.string.action_cancel: StringResource by lazy {
      StringResource("string:action_cancel", "action_cancel", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 0, 33),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 0, 29),
      ))
    }

/**
 * The default offset 30 comes from the previous default entry: 0 + 29 + 1. The Spanish offset 34
 * comes the same way from 0 + 33 + 1.
 */
internal val Res.string.action_save: StringResource by lazy {
      StringResource("string:action_save", "action_save", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 34, 31),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30, 27),
      ))
    }

/**
 * The sizes differ between the two files (91 Spanish, 87 default), because each line's length
 * depends on its encoded text. The two files' offsets drift apart, here 66 against 58, so each
 * file's ranges must be tracked on their own.
 */
internal val Res.string.club_next_match_delete_body: StringResource by lazy {
      StringResource("string:club_next_match_delete_body", "club_next_match_delete_body", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 66, 91),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58, 87),
      ))
    }

internal val Res.string.club_next_match_delete_title: StringResource by lazy {
      StringResource("string:club_next_match_delete_title", "club_next_match_delete_title", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 158, 60),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 146, 52),
      ))
    }

internal val Res.string.club_next_match_title: StringResource by lazy {
      StringResource("string:club_next_match_title", "club_next_match_title", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 219, 53),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 199, 45),
      ))
    }

/**
 * This is a separate key from action_cancel and has its own lines at 273 and 245, even though its
 * sizes match that key's. Two keys with equal sizes still occupy different byte ranges.
 */
internal val Res.string.common_cancel: StringResource by lazy {
      StringResource("string:common_cancel", "common_cancel", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 273, 33),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 245, 29),
      ))
    }

internal val Res.string.common_delete: StringResource by lazy {
      StringResource("string:common_delete", "common_delete", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 307, 33),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 275, 29),
      ))
    }

internal val Res.string.common_edit: StringResource by lazy {
      StringResource("string:common_edit", "common_edit", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 341, 27),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 305, 27),
      ))
    }

/**
 * The running sums continue: common_edit ended at 341 + 27 = 368 in Spanish and 305 + 27 = 332 in
 * the default file, so this entry starts one byte later at 369 and 333.
 */
internal val Res.string.rounds_may_be_excluded: StringResource by lazy {
      StringResource("string:rounds_may_be_excluded", "rounds_may_be_excluded", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 369, 106),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 333, 86),
      ))
    }

internal val Res.string.rounds_score_writable_note: StringResource by lazy {
      StringResource("string:rounds_score_writable_note", "rounds_score_writable_note", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 476, 118),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 420, 106),
      ))
    }

internal val Res.string.rounds_search_footix_users: StringResource by lazy {
      StringResource("string:rounds_search_footix_users", "rounds_search_footix_users", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 595, 54),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 527, 50),
      ))
    }

internal val Res.string.rounds_search_users_title: StringResource by lazy {
      StringResource("string:rounds_search_users_title", "rounds_search_users_title", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 650, 53),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 578, 49),
      ))
    }

/**
 * This is the last entry. Its ranges end at byte 704 + 45 = 749 in the Spanish file and 628 + 41 =
 * 669 in the default file.
 */
internal val Res.string.rounds_sports_event_score: StringResource by lazy {
      StringResource("string:rounds_sports_event_score", "rounds_sports_event_score", setOf(
        ResourceItem(setOf(LanguageQualifier("es")), "${MD}values-es/strings.commonMain.cvr", 704, 45),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 628, 41),
      ))
    }
