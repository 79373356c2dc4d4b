package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapUserStatus
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month

/**
 * Padding is applied after fillMaxSize, so the label is centred in the space left once
 * contentPadding is taken out.
 */
@Composable
private fun MainPlaceholder(
    tab: MainTab,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = tabLabel(tab),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

// Events without a valid location cannot be focused on the map.
private fun AgendaSportEvent.toSearchMapFocusTarget(): SearchSportEventMapFocusTarget? {
    // A null location and a point that fails isValid() both return null before any marker is
    // built.
    val point = locationPoint?.takeIf { it.isValid() } ?: return null
    return SearchSportEventMapFocusTarget(
        marker = SportEventMapMarker(
            sportEventId = id,
            clubId = clubId ?: 0,
            season = season ?: 0,
            round = round ?: 0,
            date = LocalDate(year, Month(month), dayOfMonth),
            timeLabel = timeLabel,
            timeZoneId = timeZoneId,
            sportInfo = sportInfo,
            location = location,
            clubName = clubName,
            locationPoint = point,
            isCurrentUserClubMember = isCurrentUserClubMember,
            userStatus = toSearchMapUserStatus(),
        ),
    )
}

/**
 * Order matters: the invited-and-pending case must come before plain Pending, or invited events
 * would never get InvitedPending. Any status not listed here leaves the marker without a user
 * status.
 */
private fun AgendaSportEvent.toSearchMapUserStatus(): SportEventMapUserStatus? =
    when {
        isUserInvited && attendanceStatus == AttendanceStatus.Pending ->
            SportEventMapUserStatus.InvitedPending
        attendanceStatus == AttendanceStatus.Pending -> SportEventMapUserStatus.Pending
        attendanceStatus == AttendanceStatus.Attending -> SportEventMapUserStatus.Attending
        attendanceStatus == AttendanceStatus.NotAttending -> SportEventMapUserStatus.NotAttending
        attendanceStatus == AttendanceStatus.Injured -> SportEventMapUserStatus.Injured
        else -> null
    }

/**
 * With no else branch, this when needs a case for every MainTab, so a new tab will not compile
 * until it has a label.
 */
@Composable
private fun tabLabel(tab: MainTab): String =
    when (tab) {
        MainTab.Home -> translatedString(TranslationKey.MainTabHome)
        MainTab.Agenda -> translatedString(TranslationKey.MainTabAgenda)
        MainTab.Club -> translatedString(TranslationKey.MainTabClub)
        MainTab.Profile -> translatedString(TranslationKey.MainTabProfile)
        MainTab.PublicUserProfile -> translatedString(TranslationKey.PublicProfileTitle)
        MainTab.Settings -> translatedString(TranslationKey.MainSettings)
        MainTab.About -> translatedString(TranslationKey.SettingsAbout)
        MainTab.SupportForm -> translatedString(TranslationKey.SupportTitle)
        MainTab.SupportHistory -> translatedString(TranslationKey.SupportMyRequests)
        MainTab.Credits -> translatedString(TranslationKey.CreditsTitle)
        MainTab.AdminDashboard -> translatedString(TranslationKey.AdminDashboardTitle)
        MainTab.UserSessions -> translatedString(TranslationKey.AdminUserSessionsTitle)
        MainTab.AdminUsers -> translatedString(TranslationKey.AdminUsersTitle)
        MainTab.AdminSupport -> translatedString(TranslationKey.SupportAdminTitle)
        MainTab.CreateClub -> translatedString(TranslationKey.CreateClubTitle)
        MainTab.CreateSportEvent -> translatedString(TranslationKey.SportEventCreateTitle)
        MainTab.EditSportEvent -> translatedString(TranslationKey.SportEventEditTitle)
        MainTab.SearchSportEvent -> translatedString(TranslationKey.MainTabSearchSportEvent)
    }

/**
 * Null means the tab shows no subtitle. Like tabLabel, every MainTab must be listed here.
 */
@Composable
private fun tabSubtitle(tab: MainTab): String? =
    when (tab) {
        MainTab.Home -> translatedString(TranslationKey.MainSubtitleHome)
        MainTab.Agenda -> translatedString(TranslationKey.MainSubtitleAgenda)
        MainTab.Club,
        MainTab.Profile,
        MainTab.PublicUserProfile,
        MainTab.Settings,
        MainTab.About,
        MainTab.SupportForm,
        MainTab.SupportHistory,
        MainTab.Credits,
        MainTab.AdminDashboard,
        MainTab.UserSessions,
        MainTab.AdminUsers,
        MainTab.AdminSupport -> null
        MainTab.CreateClub -> translatedString(TranslationKey.CreateClubDescription)
        MainTab.CreateSportEvent -> translatedString(TranslationKey.SportEventCreateDescription)
        MainTab.EditSportEvent -> translatedString(TranslationKey.SportEventEditDescription)
        MainTab.SearchSportEvent -> translatedString(TranslationKey.MainSubtitleSearchSportEvent)
    }
