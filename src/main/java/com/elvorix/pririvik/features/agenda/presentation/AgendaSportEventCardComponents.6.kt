package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.presentation.GenericSportObject
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import org.jetbrains.compose.resources.painterResource

// Thumb content of the attendance swipe control: direction arrows while dragging,
// the injury icon or the sport object image, and the optional thumb label.
@Composable
private fun AttendanceSwipeThumbContent(
    shouldShowThumbText: Boolean,
    showInjuryIcon: Boolean,
    sportInfo: SportInfo,
    sportObjectUrl: String?,
    thumbText: String,
    displayedOffsetX: State<Float>,
) {
    Box(contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PririVikTheme.tokens.spacing.sm),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Offsets within ±1 show no arrow, so tiny drags and rest position stay clean. The two
            // ranges never overlap, so at most one arrow shows, and none while the thumb text is
            // shown.
            if (displayedOffsetX.value > 1f && !shouldShowThumbText) {
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
                Spacer(Modifier.width(2.dp))
            }
            // The injury icon replaces the sport image at the same 26dp size.
            if (showInjuryIcon) {
                InjuryThumbIcon(Modifier.size(26.dp))
            } else {
                // With no fallback resource for this sport, no placeholder painter is passed.
                val fallbackPainter = objectFallbackResource(sportInfo)?.let { painterResource(it) }
                RemoteImage(
                    sportObjectUrl,
                    null,
                    Modifier.size(26.dp),
                    placeholderPainter = fallbackPainter,
                    fallbackContent = {
                        GenericSportObject(sportInfo, Modifier.fillMaxSize())
                    },
                )
            }
            // A negative offset shows the right-pointing arrow in the onError tint. The spacer
            // comes first so the gap sits between the image and the arrow.
            if (displayedOffsetX.value < -1f && !shouldShowThumbText) {
                Spacer(Modifier.width(2.dp))
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    tint = MaterialTheme.colorScheme.onError,
                )
            }
            if (shouldShowThumbText) {
                Spacer(Modifier.width(PririVikTheme.tokens.spacing.xs))
                // The text is weighted with fill = false so a long label shrinks and ellipsizes
                // instead of pushing the icon out, without stretching a short one.
                Text(
                    text = thumbText,
                    modifier = Modifier.weight(1f, fill = false),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
