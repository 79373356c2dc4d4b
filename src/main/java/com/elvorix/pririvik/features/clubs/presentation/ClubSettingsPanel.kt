package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.TimeZoneSelector
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubCallUpAlwaysOpenDays
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.Money
import kotlinx.datetime.LocalDate

/**
 * The Configuration and CreateSeason options: the club's settings with its open season's, or the
 * settings of a new season. Saving goes through onSaveSeasonSettings.
 */
@Composable
internal fun ClubSettingsPanel(club: Club, state: ClubsUiState, viewModel: ClubsViewModel, createSeason: Boolean) {
    var draft by remember(club, createSeason, state.seasonSettingsSavedSignal) { mutableStateOf(club.settingsDraft(createSeason)) }
    var timeZoneId by remember(club, state.seasonSettingsSavedSignal) { mutableStateOf(club.timeZoneId) }
    val hasSeason = createSeason || club.seasonSettings != null
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(translatedString(if (createSeason) TranslationKey.ClubsMenuCreateSeason else TranslationKey.ClubsSeasonSettingsTitle))
        ClubSettingsSection.entries.filter { hasSeason || it != ClubSettingsSection.Season }.forEach { section ->
            SectionTitle(icon = section.icon, title = translatedString(section.key))
            when (section) {
                ClubSettingsSection.Club -> {
                    SettingsText(TranslationKey.CreateClubName, draft.clubName) { draft = draft.copy(clubName = it.take(ClubNameMaxLength)) }
                    SettingsText(TranslationKey.ClubsLocation, draft.location) { draft = draft.copy(location = it.take(ClubLocationMaxLength)) }
                    TimeZoneSelector(value = timeZoneId, onValueChanged = { timeZoneId = it })
                    SettingsSwitch(TranslationKey.ClubsShowOnMap, draft.showOnMap) { draft = draft.copy(showOnMap = it) }
                    SettingsText(TranslationKey.ClubsSettingsMaxMembers, draft.maxMembers) { draft = draft.copy(maxMembers = it) }
                    SettingsSwitch(TranslationKey.ClubsCapabilityWeather, draft.weatherForecast) { draft = draft.copy(weatherForecast = it) }
                }
                ClubSettingsSection.Events -> {
                    SettingsSwitch(TranslationKey.ClubsAttendanceAlwaysOpen, draft.attendanceAlwaysOpen) { draft = draft.copy(attendanceAlwaysOpen = it) }
                    if (!draft.attendanceAlwaysOpen) {
                        SettingsText(TranslationKey.ClubsAttendanceConfirmationDays, draft.attendanceDays) { draft = draft.copy(attendanceDays = it) }
                    }
                    SettingsText(TranslationKey.ClubsSportEventPlayerLimit, draft.playerLimit) { draft = draft.copy(playerLimit = it) }
                    SettingsText(TranslationKey.ClubsClosedLineupPlayerLimit, draft.closedLimit) { draft = draft.copy(closedLimit = it) }
                    Text(translatedString(TranslationKey.ClubsEventPublicationWhenToPublish))
                    PublicationDraft.entries.forEach { mode ->
                        FilterChip(selected = draft.publication == mode, onClick = { draft = draft.copy(publication = mode) }, label = { Text(translatedString(mode.labelKey)) })
                    }
                    if (draft.publication == PublicationDraft.DaysBefore) {
                        SettingsText(TranslationKey.ClubsEventPublicationDaysBeforeCount, draft.publicationDays) { draft = draft.copy(publicationDays = it) }
                    }
                    SettingsText(TranslationKey.ClubsEventFeedbackDays, draft.feedbackDays) { draft = draft.copy(feedbackDays = it) }
                }
                ClubSettingsSection.Lineups -> {
                    SettingsSwitch(TranslationKey.ClubsRecommendedLineupVoting, draft.recommendedLineup) { draft = draft.copy(recommendedLineup = it) }
                    SettingsText(TranslationKey.ClubsLineupVotingDeadlineHours, draft.votingHours) { draft = draft.copy(votingHours = it) }
                    SettingsSwitch(TranslationKey.ClubsCapabilityReserveGoalkeepers, draft.reserveGoalkeepers) { draft = draft.copy(reserveGoalkeepers = it) }
                }
                ClubSettingsSection.Season -> {
                    SettingsText(TranslationKey.ClubsSeasonName, draft.seasonName) { draft = draft.copy(seasonName = it) }
                    if (createSeason) {
                        SettingsText(TranslationKey.ClubsPeriodStartDate, draft.seasonStartDate) { draft = draft.copy(seasonStartDate = it) }
                    }
                    SettingsText(TranslationKey.ClubsPointsPerWin, draft.pointsWin) { draft = draft.copy(pointsWin = it) }
                    SettingsText(TranslationKey.ClubsPointsPerDraw, draft.pointsDraw) { draft = draft.copy(pointsDraw = it) }
                    SettingsText(TranslationKey.ClubsPointsPerLoss, draft.pointsLoss) { draft = draft.copy(pointsLoss = it) }
                    SettingsSwitch(TranslationKey.ClubsIndividualGoals, draft.individualScoring) { draft = draft.copy(individualScoring = it) }
                    SettingsSwitch(TranslationKey.ClubsAssists, draft.assists) { draft = draft.copy(assists = it) }
                    SettingsText(TranslationKey.ClubsFirstVoteValue, draft.vote1) { draft = draft.copy(vote1 = it) }
                    SettingsText(TranslationKey.ClubsSecondVoteValue, draft.vote2) { draft = draft.copy(vote2 = it) }
                    SettingsText(TranslationKey.ClubsThirdVoteValue, draft.vote3) { draft = draft.copy(vote3 = it) }
                }
                ClubSettingsSection.Economy -> {
                    SettingsText(TranslationKey.ClubsMonthlyFee, draft.monthlyFee) { draft = draft.copy(monthlyFee = it) }
                    SettingsText(TranslationKey.ClubsPaymentDueDay, draft.paymentDueDay) { draft = draft.copy(paymentDueDay = it) }
                }
                ClubSettingsSection.Administration -> Unit
            }
        }
        when {
            state.error == ClubsError.InvalidSeasonSettings ->
                Text(translatedString(TranslationKey.ClubsSeasonSettingsInvalidConfiguration), color = MaterialTheme.colorScheme.error)
            state.error == ClubsError.SeasonSettingsSaveFailed ->
                Text(translatedString(TranslationKey.ClubsSeasonSettingsSaveError), color = MaterialTheme.colorScheme.error)
            state.seasonSettingsSavedSignal > 0 -> Text(translatedString(TranslationKey.ClubsSeasonSettingsSaved))
        }
        Button(
            enabled = !state.isSavingSeasonSettings,
            onClick = { viewModel.onSaveSeasonSettings(draft.toUpdate(club, createSeason, hasSeason, timeZoneId)) },
        ) { Text(translatedString(TranslationKey.ClubsSeasonSettingsSave)) }
    }
}

@Composable
private fun SettingsText(label: TranslationKey, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(translatedString(label)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun SettingsSwitch(label: TranslationKey, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Switch(checked = checked, onCheckedChange = onCheckedChange)
        Text(translatedString(label))
    }
}

private val PublicationDraft.labelKey: TranslationKey
    get() = when (this) {
        PublicationDraft.CallUpClose -> TranslationKey.ClubsEventPublicationWhenCallUpCloses
        PublicationDraft.Manual -> TranslationKey.ClubsEventPublicationManualUnpublished
        PublicationDraft.Creation -> TranslationKey.ClubsEventPublicationPublishOnCreate
        PublicationDraft.EventDay -> TranslationKey.ClubsEventPublicationEventDay
        PublicationDraft.DaysBefore -> TranslationKey.ClubsEventPublicationDaysBefore
    }

/** The stored settings as editable text; a new season starts today with the open season's points. */
private fun Club.settingsDraft(createSeason: Boolean): ClubSettingsDraft {
    val season = seasonSettings
    val policy = eventPublicationPolicy
    return ClubSettingsDraft(
        clubName = name,
        clubSportId = sportInfo.id,
        location = location.orEmpty(),
        locationPoint = locationPoint,
        timeZoneId = timeZoneId,
        showOnMap = showOnMap,
        maxMembers = maxMembers?.toString().orEmpty(),
        weatherForecast = capabilities.weatherForecast,
        monthlyFee = monthlyFee.amount.toString(),
        paymentDueDay = paymentDueDay.toString(),
        feedbackDays = voteBestPlayerDays.toString(),
        attendanceAlwaysOpen = attendanceConfirmationDays < 0,
        attendanceDays = attendanceConfirmationDays.coerceAtLeast(0).toString(),
        playerLimit = sportEventPlayerLimit?.toString().orEmpty(),
        closedLimit = closedLineupPlayerLimit?.toString().orEmpty(),
        publication = when (policy) {
            ClubEventPublicationPolicy.WhenCallUpCloses -> PublicationDraft.CallUpClose
            ClubEventPublicationPolicy.ManualUnpublished -> PublicationDraft.Manual
            ClubEventPublicationPolicy.PublishOnCreate -> PublicationDraft.Creation
            ClubEventPublicationPolicy.EventDay -> PublicationDraft.EventDay
            is ClubEventPublicationPolicy.DaysBefore -> PublicationDraft.DaysBefore
        },
        publicationDays = (policy as? ClubEventPublicationPolicy.DaysBefore)?.days?.toString() ?: "1",
        recommendedLineup = capabilities.recommendedLineup,
        votingHours = lineupVotingDeadlineHours.toString(),
        reserveGoalkeepers = capabilities.reserveGoalkeepers,
        seasonName = if (createSeason) "" else season?.name.orEmpty(),
        seasonStartDate = if (createSeason || season?.startDate == null) currentClubDate(timeZoneId).toString() else season.startDate.toString(),
        seasonSportId = season?.sportInfo?.id ?: sportInfo.id,
        pointsWin = (season?.pointsPerWin ?: 3).toString(),
        pointsDraw = (season?.pointsPerDraw ?: 1).toString(),
        pointsLoss = (season?.pointsPerLoss ?: 0).toString(),
        individualScoring = season?.individualGoalsEnabled ?: false,
        assists = season?.assistsEnabled ?: false,
        vote1 = (season?.firstVoteValue ?: 3).toString(),
        vote2 = (season?.secondVoteValue ?: 2).toString(),
        vote3 = (season?.thirdVoteValue ?: 1).toString(),
    )
}

/** Unparsable numbers become values the ViewModel's checks refuse; an empty limit means none. */
private fun ClubSettingsDraft.toUpdate(club: Club, createSeason: Boolean, hasSeason: Boolean, timeZoneId: String): ClubSeasonSettingsUpdate {
    fun String.number(): Int = trim().toIntOrNull() ?: -1
    fun String.optional(): Int? = trim().takeIf { it.isNotEmpty() }?.let { it.toIntOrNull() ?: -1 }
    return ClubSeasonSettingsUpdate(
        createNewPeriod = createSeason,
        clubOnly = !hasSeason,
        periodName = seasonName.trim().takeIf { hasSeason && it.isNotEmpty() },
        periodStartDate = if (createSeason) runCatching { LocalDate.parse(seasonStartDate.trim()) }.getOrNull() else null,
        clubName = clubName.trim(),
        clubSportInfo = club.sportInfo,
        maxMembers = maxMembers.optional(),
        weatherForecast = weatherForecast,
        reserveGoalkeepers = reserveGoalkeepers,
        location = location.trim().takeIf { it.isNotEmpty() },
        locationPoint = locationPoint,
        timeZoneId = timeZoneId,
        showOnMap = showOnMap,
        monthlyFee = Money(monthlyFee.trim().replace(',', '.').toDoubleOrNull() ?: -1.0),
        sportEventPrice = club.sportEventPrice,
        paymentDueDay = paymentDueDay.number(),
        attendanceConfirmationDays = if (attendanceAlwaysOpen) ClubCallUpAlwaysOpenDays else attendanceDays.trim().toIntOrNull() ?: -2,
        eventPublicationPolicy = when (publication) {
            PublicationDraft.CallUpClose -> ClubEventPublicationPolicy.WhenCallUpCloses
            PublicationDraft.Manual -> ClubEventPublicationPolicy.ManualUnpublished
            PublicationDraft.Creation -> ClubEventPublicationPolicy.PublishOnCreate
            PublicationDraft.EventDay -> ClubEventPublicationPolicy.EventDay
            PublicationDraft.DaysBefore -> ClubEventPublicationPolicy.DaysBefore(publicationDays.number())
        },
        sportEventPlayerLimit = playerLimit.optional(),
        closedLineupPlayerLimit = closedLimit.optional(),
        seasonId = if (createSeason) 0 else club.seasonSettings?.id ?: 0,
        pointsPerWin = pointsWin.number(),
        pointsPerDraw = pointsDraw.number(),
        pointsPerLoss = pointsLoss.number(),
        individualGoalsEnabled = individualScoring,
        assistsEnabled = assists,
        firstVoteValue = vote1.number(),
        secondVoteValue = vote2.number(),
        thirdVoteValue = vote3.number(),
        sportInfo = club.seasonSettings?.sportInfo.takeUnless { createSeason } ?: club.sportInfo,
        voteBestPlayerDays = feedbackDays.number(),
        recommendedLineup = recommendedLineup,
        lineupVotingDeadlineHours = votingHours.number(),
    )
}
