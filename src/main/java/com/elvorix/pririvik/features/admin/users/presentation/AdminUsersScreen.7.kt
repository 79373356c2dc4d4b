package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

@Composable
private fun AdminUserDetails(
    user: AdminUser
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    )
     {
        AdminUserDetailLine(TranslationKey.AdminUsersEmail, user.email)
        AdminUserDetailLine(TranslationKey.AdminUsersPhone, user.phone)
        AdminUserDetailLine(TranslationKey.AdminUsersClub, user.activeClubName)
        // Only administrators get this extra line; other users show nothing here rather than a
        // negative label.
        if (user.isAdministrator) {
            Text(
                text = translatedString(TranslationKey.AdminUsersAdministrator),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

@Composable
private fun AdminUserDetailLine(label: TranslationKey, value: String?) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The colon and trailing space belong to the label, so the value follows directly.
        Text(
            text = "${translatedString(label)}: ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,

        )
        // Null, empty or whitespace-only values show the translated not-available text, so no row
        // is left blank. Values stay on one line with an ellipsis, so a long email or club name
        // never wraps.
        Text(
            text = if (value.isNullOrBlank())
                translatedString(TranslationKey.ProfileNotAvailable)
            else value,

            style = MaterialTheme.typography.bodySmall,

            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
