/*
 * Builds a card with a donut chart and a legend from two kinds of event distribution entries. The
 * two public composables drop entries whose count is zero or negative, choose a label for each
 * remaining entry and pass the result to HomeEventDistributionChart. That function gives each
 * slice a fill and text colour, taken from the entry's hex value when it converts and otherwise
 * from a theme palette picked by position. It then lays the donut and the legend side by side or
 * stacked, depending on the width available. The donut and the legend take the same slice list in
 * the same order, so each legend swatch matches its sector.
 */
package com.elvorix.pririvik.features.home.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.ParticipatedSportEventsBySportEntry
import com.elvorix.pririvik.features.agenda.domain.PlayedSportEventsDistributionEntry
import kotlin.math.cos
import kotlin.math.sin

/**
 * Public preferred width, which is also used as the card's maximum width.
 */
val HomeEventDistributionChartPreferredWidth: Dp = 456.dp
private val EventDistributionCardMaxWidth: Dp = HomeEventDistributionChartPreferredWidth
/**
 * The legend goes beside the donut only when the width inside the card's padding is at least this
 * value. The card itself is capped at 456dp.
 */
private val EventDistributionHorizontalLayoutMinWidth: Dp = 420.dp
private val EventDistributionChartSize: Dp = 220.dp
/**
 * The stroke's outer edge sits on the 220dp box edge, which leaves a hole of 220 - 2 × 56 = 108dp
 * across for the centre total text.
 */
private val EventDistributionChartStrokeWidth: Dp = 56.dp
/**
 * Degrees taken out of each sector to leave a gap between neighbours, when there is more than one
 * sector.
 */
private const val EventDistributionChartGapDegrees = 2f
/**
 * Sectors narrower than this get no count label. For example, with 30 events in total, a count of
 * 2 gives 2 / 30 × 360 = 24° and is labelled, but a count of 1 gives 12° and is not.
 */
private const val MinimumLabeledSectorDegrees = 24f

@Composable
fun HomePlayedSportEventsChart(
    distribution: List<PlayedSportEventsDistributionEntry>,
    modifier: Modifier = Modifier,
) {
    // Used when an entry has neither a club name nor a club id.
    val standaloneLabel = translatedString(TranslationKey.HomeStandaloneSportEvents)
    HomeEventDistributionChart(
        title = translatedString(TranslationKey.HomePlayedSportEventsTitle),
        entries = distribution.mapNotNull { entry ->
            if (entry.count <= 0) {
                return@mapNotNull null
            }
            EventDistributionChartEntry(
                label = entry.clubName ?: entry.clubId?.let {
                    translatedString(
                        TranslationKey.HomeClubFallback,
                        arguments = mapOf("id" to it.toInt().toString()),
                    )
                } ?: standaloneLabel,
                count = entry.count,
            )
        },
        modifier = modifier,
    )
}

@Composable
fun HomeParticipatedSportEventsBySportChart(
    distribution: List<ParticipatedSportEventsBySportEntry>,
    modifier: Modifier = Modifier,
) {
    HomeEventDistributionChart(
        title = translatedString(TranslationKey.HomeParticipatedSportEventsBySportTitle),
        entries = distribution.mapNotNull { entry ->
            if (entry.count <= 0) {
                return@mapNotNull null
            }
            EventDistributionChartEntry(
                label = entry.localizedSportName(),
                count = entry.count,
                colorHex = entry.sportColorHex,
            )
        },
        modifier = modifier,
    )
}

@Composable
private fun ParticipatedSportEventsBySportEntry.localizedSportName(): String =
    when (sportId) {
        1 -> translatedString(TranslationKey.ClubsSportFootball)
        2 -> translatedString(TranslationKey.ClubsSportFutsal)
        3 -> translatedString(TranslationKey.ClubsSportFootball7)
        4 -> translatedString(TranslationKey.ClubsSportBasketball)
        else -> sportName ?: translatedString(TranslationKey.ClubsSportOther)
    }

@Composable
private fun HomeEventDistributionChart(
    title: String,
    entries: List<EventDistributionChartEntry>,
    modifier: Modifier = Modifier,
) {
    // With no entries, no card or title is shown at all.
    if (entries.isEmpty()) {
        return
    }
    val colors = eventDistributionChartColors()
    val slices = entries.mapIndexed { index, entry ->
        val fallbackColorPair = colors[index % colors.size]
        // When there is no hex value or it does not convert, both the fill and the text colour
        // fall back to the palette pair. Otherwise the text colour is derived to contrast with the
        // parsed fill.
        val rgbColor = entry.colorHex?.let(String::toRgbColor)
        EventDistributionChartSlice(
            label = entry.label,
            count = entry.count,
            color = rgbColor?.toColor() ?: fallbackColorPair.first,
            contentColor = rgbColor?.contrastingColor() ?: fallbackColorPair.second,
        )
    }
    // widthIn before fillMaxWidth makes the card fill its parent but stop growing at the maximum
    // width.
    ElevatedCard(
        modifier = modifier
            .widthIn(max = EventDistributionCardMaxWidth)
            .fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // maxWidth here is measured inside the column's padding.
                val showLegendBeside = maxWidth >= EventDistributionHorizontalLayoutMinWidth

                if (showLegendBeside) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xl),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        EventDistributionDonut(
                            slices = slices,
                            modifier = Modifier.size(EventDistributionChartSize),
                        )
                        // The weight gives the legend whatever width the fixed 220dp donut and the
                        // spacing leave in the row.
                        EventDistributionLegend(
                            slices = slices,
                            modifier = Modifier.weight(1f),
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
                    ) {
                        EventDistributionDonut(
                            slices = slices,
                            modifier = Modifier.size(EventDistributionChartSize),
                        )
                        EventDistributionLegend(
                            slices = slices,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun EventDistributionDonut(
    slices: List<EventDistributionChartSlice>,
    modifier: Modifier = Modifier,
) {
    // Within this file the total is positive, because slices come from non-empty lists of positive
    // counts. The sweep division below relies on that.
    val totalEvents = slices.sumOf { it.count }
    val textMeasurer = rememberTextMeasurer()
    val countTextStyle = MaterialTheme.typography.labelLarge.copy(
        fontWeight = FontWeight.Bold,
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Keyed on everything the lambda reads, so the Canvas gets a new draw block only when the
        // slices, the total, the measurer or the style change.
        val drawSectors: DrawScope.() -> Unit = remember(
            slices,
            totalEvents,
            textMeasurer,
            countTextStyle,
        ) {
            {
                val strokeWidth = EventDistributionChartStrokeWidth.toPx()
                // In Compose, 0° points to the right and angles grow clockwise, so -90° starts the
                // first sector at the top.
                var startAngle = -90f
                slices.forEach { slice ->
                    val sweep = 360f * slice.count / totalEvents
                    // Leave a small gap between adjacent sectors, never more than a fifth of the sector.
                    val gap = if (slices.size > 1) {
                        minOf(EventDistributionChartGapDegrees, sweep * 0.2f)
                    } else {
                        // A lone slice is drawn as an unbroken full ring.
                        0f
                    }
                    val arcSweep = (sweep - gap).coerceAtLeast(0f)
                    drawArc(
                        color = slice.color,
                        startAngle = startAngle + gap / 2f,
                        sweepAngle = arcSweep,
                        useCenter = false,
                        topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f),
                        size = Size(
                            width = size.width - strokeWidth,
                            height = size.height - strokeWidth,
                        ),
                        style = Stroke(
                            width = strokeWidth,
                            cap = StrokeCap.Butt,
                        ),
                    )
                    // The label test uses the full sweep, not the arc sweep left after the gap.
                    if (sweep >= MinimumLabeledSectorDegrees) {
                        drawSectorCount(
                            count = slice.count,
                            angleDegrees = startAngle + sweep / 2f,
                            radius = (size.minDimension - strokeWidth) / 2f,
                            textMeasurer = textMeasurer,
                            style = countTextStyle.copy(color = slice.contentColor),
                        )
                    }
                    // The start advances by the full sweep, so the gaps come out of each sector
                    // and all sweeps still add up to 360°.
                    startAngle += sweep
                }
            }
        }
        // Drawn first and filling the Box, so the centre text composes on top of the ring.
        Canvas(
            modifier = Modifier.matchParentSize(),
            onDraw = drawSectors,
        )
        // The Box's centre alignment places this total and its caption in the ring's hole.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = totalEvents.toString(),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = translatedString(TranslationKey.HomePlayedSportEventsTotal),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

private fun DrawScope.drawSectorCount(
    count: Int,
    angleDegrees: Float,
    radius: Float,
    textMeasurer: TextMeasurer,
    style: TextStyle,
) {
    // Converts degrees to radians. Because screen y grows downward, positive angles run clockwise,
    // matching drawArc.
    val angleRadians = Math.PI.toFloat() * angleDegrees / 180f
    val textLayoutResult = textMeasurer.measure(
        text = count.toString(),
        style = style,
    )
    // Point in the middle of the sector's ring, where the label is centred.
    val labelAnchor = Offset(
        x = center.x + radius * cos(angleRadians),
        y = center.y + radius * sin(angleRadians),
    )
    // Subtracting half the measured text size centres the label on the anchor.
    val textX = labelAnchor.x - (textLayoutResult.size.width / 2f)
    val textY = labelAnchor.y - (textLayoutResult.size.height / 2f)
    drawText(
        textLayoutResult = textLayoutResult,
        topLeft = Offset(textX, textY),
    )
}

@Composable
private fun EventDistributionLegend(
    slices: List<EventDistributionChartSlice>,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        slices.forEach { slice ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The swatch uses the same fill colour as the slice's sector.
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(
                            color = slice.color,
                            shape = MaterialTheme.shapes.extraSmall,
                        ),
                )
                Text(
                    text = slice.label,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f),
                )
                // A fixed-width, end-aligned count column lines the numbers up across rows,
                // whatever the label length.
                Text(
                    text = slice.count.toString(),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End,
                    modifier = Modifier.width(36.dp),
                )
            }
        }
    }
}

@Composable
private fun eventDistributionChartColors(): List<Pair<Color, Color>> {
    val scheme = MaterialTheme.colorScheme
    return listOf(
        scheme.primary to scheme.onPrimary,
        scheme.secondary to scheme.onSecondary,
        scheme.tertiary to scheme.onTertiary,
        scheme.primaryContainer to scheme.onPrimaryContainer,
        scheme.secondaryContainer to scheme.onSecondaryContainer,
        scheme.tertiaryContainer to scheme.onTertiaryContainer,
        scheme.error to scheme.onError,
        scheme.errorContainer to scheme.onErrorContainer,
        scheme.inverseSurface to scheme.inverseOnSurface,
    )
}
