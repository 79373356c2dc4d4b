/*
 * Lists the member-table columns in display order, each with an optional header key, a width and
 * an end-alignment flag.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey

private enum class MemberTableColumn(
    val labelKey: TranslationKey?,
    val width: Dp,
    val alignEnd: Boolean = false
) {
    /**
     * Status and Position carry no label key.
     */
    Status(null, 36.dp),
    Position(null, 36.dp),
    Username(TranslationKey.ClubsMembersPlayer, 132.dp),
    ShirtNumber(TranslationKey.ClubsMembersShirtNumber, 76.dp, alignEnd = true),
    FullName(TranslationKey.ClubsMembersFullName, 220.dp),
    Email(TranslationKey.ClubsMembersEmail, 238.dp),
    Phone(TranslationKey.ClubsMembersPhone, 128.dp),
    LastActivity(TranslationKey.ClubsMembersLastActivity, 152.dp),
    Credits(TranslationKey.ClubsMembersCredits, 112.dp, alignEnd = true);

    companion object {
        /**
         * Matches the exact, case-sensitive entry name and returns null where valueOf would throw.
         */
        fun valueOfOrNull(name: String): MemberTableColumn? {
            return entries.firstOrNull { it.name == name }
        }

        /**
         * Without seasons, Position and ShirtNumber are dropped, which leaves 7 of the 9 columns
         * in declaration order.
         */
        fun visibleFor(hasSeasons: Boolean): List<MemberTableColumn> {
            return if (hasSeasons) {
                entries.toList()
            } else {
                entries.filterNot { it == Position || it == ShirtNumber }
            }
        }
    }
}
