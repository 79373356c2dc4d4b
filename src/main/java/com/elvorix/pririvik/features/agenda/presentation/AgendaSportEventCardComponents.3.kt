package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import kotlinx.datetime.TimeZone

@Composable
private fun sportActionIconButtonContent(
    icon: ImageVector,
    contentDescription: String,
    tint: Color
) {
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}

private val SportEventDateBlockHeight = 112.dp
/**
 * This height is 20dp taller to make room for the zone label, which may wrap to two 11sp lines.
 */
private val SportEventDateBlockHeightWithTimeZone = 132.dp

@Composable
fun SportEventDateBlock(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    timeLabel: String,
    timeZone: TimeZone,
    modifier: Modifier = Modifier
) {
    // When the year is shown, the month and day text shrink so the extra year line still fits the
    // fixed height. Without the year, the month and day line heights sum to 18 + 42 = 60sp; with
    // it, month, year and day sum to 16 + 14 + 36 = 66sp.
    val showYear = shouldShowYearInSportEventDate(year, month, dayOfMonth, timeZone)
    // A null label both hides the zone row and selects the shorter height, so those two checks
    // must stay in step.
    val timeZoneLabel = visibleTimeZoneId(timeZone.id)
    Surface(
        modifier = modifier.size(
            width = 112.dp,
            height = if (timeZoneLabel == null) {
                SportEventDateBlockHeight
            } else {
                SportEventDateBlockHeightWithTimeZone
            }
        ),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        sportEventDateBlockContent(
            month = month,
            showYear = showYear,
            year = year,
            dayOfMonth = dayOfMonth,
            timeLabel = timeLabel,
            timeZoneLabel = timeZoneLabel
        )
    }
}

@Composable
private fun sportEventDateBlockContent(
    month: Int,
    showYear: Boolean,
    year: Int,
    dayOfMonth: Int,
    timeLabel: String,
    timeZoneLabel: String?
) {
    // Filling the fixed-size Surface lets the centered arrangement place the stack in the middle
    // of the block.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = monthText(month),
            fontSize = if (showYear) 14.sp else 15.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = if (showYear) 16.sp else 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (showYear) {
            Text(
                text = year.toString(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 14.sp,
                maxLines = 1
            )
        }
        Text(
            text = dayOfMonth.toString(),
            fontSize = if (showYear) 32.sp else 36.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = if (showYear) 36.sp else 42.sp,
            maxLines = 1
        )
        Text(
            text = timeLabel,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (timeZoneLabel != null) {
            Text(
                text = timeZoneLabel,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The weekday is derived from the date parts alone; the time zone is not applied here.
        Text(
            text = weekdayText(year, month, dayOfMonth),
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
