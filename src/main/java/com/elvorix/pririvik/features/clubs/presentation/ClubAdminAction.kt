/*
 * Maps each club admin action to title, message and confirm translation keys, so one enum value
 * supplies all the text for its prompt.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.i18n.TranslationKey

/**
 * Entries pass their keys by position, so each must keep the order title, message, confirm.
 */
enum class ClubAdminAction(
    val titleKey: TranslationKey,
    val messageKey: TranslationKey,
    val confirmKey: TranslationKey,
) {
    Delete(
        TranslationKey.ClubsDeleteClubTitle,
        TranslationKey.ClubsDeleteClubMessage,
        TranslationKey.ClubsDeleteClubConfirm,
    ),
    Archive(
        TranslationKey.ClubsArchiveClubTitle,
        TranslationKey.ClubsArchiveClubMessage,
        TranslationKey.ClubsArchiveClubConfirm,
    ),
    Reactivate(
        TranslationKey.ClubsReactivateClubTitle,
        TranslationKey.ClubsReactivateClubMessage,
        TranslationKey.ClubsReactivateClubConfirm,
    ),
}
