/*
 * Renders the admin table of user sessions, or a loading, error or empty view in its place.
 * UserSessionsRoute collects the view model's state and passes it, with the retry and sort
 * callbacks, to the stateless UserSessionsScreen, which picks one view. The table is a LazyColumn
 * inside a horizontal scroll, with a sticky header of sortable cells. Header clicks only report a
 * column back through onSortSelected; the rows are drawn in the order they arrive. A custom
 * vertical scrollbar reads the list's first visible index to place its thumb, and on press or drag
 * it calls scrollToItem. Timestamps are shown in the device's local time zone.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.koin.compose.viewmodel.koinViewModel
import kotlin.time.Instant

/**
 * Header cells and row cells both use these fixed widths, which is what keeps their columns
 * aligned; changing one width moves the column in both places.
 */
private val UserColumnWidth = 240.dp
private val StatusColumnWidth = 220.dp
private val DeviceColumnWidth = 260.dp
private val CreatedColumnWidth = 170.dp
private val LastUsedColumnWidth = 170.dp
private val ExpiresColumnWidth = 170.dp
/**
 * The sum is 240 + 220 + 260 + 170 + 170 + 170 = 1230.dp. The sticky header gets this as a
 * definite width, because its inner Row uses fillMaxWidth inside a horizontally scrolled list.
 */
private val TableWidth =
    UserColumnWidth +
        StatusColumnWidth +
        DeviceColumnWidth +
        CreatedColumnWidth +
        LastUsedColumnWidth +
        ExpiresColumnWidth

/**
 * collectAsState turns each uiState emission into a recomposition of the screen. Retry and sort
 * selection go straight to the view model's methods.
 */
@Composable
fun UserSessionsRoute(
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: UserSessionsViewModel = koinViewModel(),
) {
    val state by viewModel.uiState.collectAsState()

    UserSessionsScreen(
        state = state,
        contentPadding = contentPadding,
        onRetry = viewModel::retry,
        onSortSelected = viewModel::onSortSelected,
        modifier = modifier,
    )
}

/**
 * The branch order below matters: isLoading wins over error, and error wins over an empty list. A
 * state that is loading and also has an error still shows only the spinner.
 */
@Composable
fun UserSessionsScreen(
    state: UserSessionsUiState,
    contentPadding: PaddingValues,
    onRetry: () -> Unit,
    onSortSelected: (UserSessionsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is dropped here and passed to the table as list content padding, so the
    // last rows can scroll clear of it. The loading, error and empty views get no bottom inset.
    val screenPadding = PaddingValues(
        start = contentPadding.calculateStartPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateEndPadding(layoutDirection),
        bottom = 0.dp,
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(screenPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        when {
            state.isLoading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }

            state.error != null -> UserSessionsErrorContent(
                error = state.error,
                onRetry = onRetry,
            )

            // This branch is reached only when the state is not loading and has no error.
            state.sessions.isEmpty() -> UserSessionsEmptyContent()

            else -> UserSessionsTable(
                state = state,
                bottomContentPadding = contentPadding.calculateBottomPadding(),
                onSortSelected = onSortSelected,
            )
        }
    }
}

@Composable
private fun UserSessionsTable(
    state: UserSessionsUiState,
    bottomContentPadding: Dp,
    onSortSelected: (UserSessionsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both states are remembered, so scroll positions survive recomposition. lazyListState is
    // shared with the scrollbar, which reads it and also scrolls it.
    val horizontalScrollState = rememberScrollState()
    val lazyListState = rememberLazyListState()

    Surface(
        modifier = modifier
            .fillMaxSize()
            .padding(PririVikTheme.tokens.spacing.lg),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
        shadowElevation = 1.dp,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // horizontalScroll wraps the whole LazyColumn, so the header and the rows scroll
            // sideways together at the full table width.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .horizontalScroll(horizontalScrollState),
                state = lazyListState,
                contentPadding = PaddingValues(
                    bottom = bottomContentPadding + PririVikTheme.tokens.spacing.lg,
                ),
            ) {
                // The sticky header is item 0 of the list. This is why firstVisibleItemIndex and
                // the visible item info both count it.
                stickyHeader {
                    UserSessionsTableHeader(
                        sortColumn = state.sortColumn,
                        sortDirection = state.sortDirection,
                        onSortSelected = onSortSelected,
                        modifier = Modifier.width(TableWidth),
                    )
                }
                // Keying by id keeps each row's identity stable when the list is re-sorted.
                // LazyColumn requires these keys to be unique, so duplicate session ids would fail
                // at runtime.
                items(state.sessions, key = { it.id }) { session ->
                    UserSessionTableRow(session = session)
                }
            }

            // The + 1 counts the header item, so this total matches the indices the list state
            // reports.
            UserSessionsVerticalScrollbar(
                listState = lazyListState,
                itemCount = state.sessions.size + 1,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = PririVikTheme.tokens.spacing.xs),
            )
        }
    }
}

/**
 * Estimates the scroll position from item indices, not pixels, so thumb size and position are
 * accurate only when rows are about the same height.
 */
@Composable
private fun UserSessionsVerticalScrollbar(
    listState: LazyListState,
    itemCount: Int,
    modifier: Modifier = Modifier,
) {
    // Reading layoutInfo here makes the scrollbar recompose whenever the list's layout changes. If
    // every item fits, nothing is drawn: for example, 5 items with 5 visible gives
    // visibleItemCount >= itemCount, so the function returns early.
    val visibleItemCount = listState.layoutInfo.visibleItemsInfo.size
    if (itemCount <= 0 || visibleItemCount <= 0 || visibleItemCount >= itemCount) return

    BoxWithConstraints(
        modifier = modifier
            .fillMaxHeight()
            .width(18.dp)
            .padding(vertical = PririVikTheme.tokens.spacing.xs),
    ) {
        val density = LocalDensity.current
        val coroutineScope = rememberCoroutineScope()
        val trackHeight = maxHeight
        // The pixel height has a floor of 1, so the offsets derived from it stay positive even on
        // a zero-height track.
        val trackHeightPx = constraints.maxHeight.toFloat().coerceAtLeast(1f)
        // The thumb's share of the track equals the visible share of the items. For example, a
        // 600.dp track with 10 of 41 items visible gives about 146.dp. The result is then held
        // between 32.dp and the track height.
        val thumbHeight = (trackHeight * visibleItemCount / itemCount)
            .coerceAtLeast(32.dp).coerceAtMost(trackHeight)
        val thumbHeightPx = with(density) { thumbHeight.toPx() }
        // The floor of 1 keeps the division in targetIndexForThumbOffset from being by zero when
        // the thumb fills the whole track.
        val maxThumbOffsetPx = (trackHeightPx - thumbHeightPx).coerceAtLeast(1f)
        // This is how many steps firstVisibleItemIndex can move; 41 items with 10 visible gives
        // 31. The floor of 1 guards the divisions below.
        val scrollableItems = (itemCount - visibleItemCount).coerceAtLeast(1)
        // For example, first index 15 of 31 scrollable steps gives progress 0.48, which places the
        // thumb at 48% of maxThumbOffsetPx. Partly visible items count as visible, so this moves a
        // little as rows enter and leave the viewport.
        val thumbOffsetPx = (listState.firstVisibleItemIndex.toFloat() / scrollableItems)
            .coerceIn(0f, 1f) * maxThumbOffsetPx
        val thumbOffset = with(density) { thumbOffsetPx.toDp() }

        // The gesture coroutine outlives single compositions, so it calls this to read the live
        // index instead of the thumbOffsetPx captured when the coroutine started.
        fun currentThumbOffsetPx(): Float {
            val scrollProgress = (listState.firstVisibleItemIndex.toFloat() / scrollableItems)
                .coerceIn(0f, 1f)
            return scrollProgress * maxThumbOffsetPx
        }

        // Maps a thumb offset back to a list index, rounding to the nearest step. With 31 steps,
        // an offset at half of the maximum gives 15.5, which rounds to 16.
        fun targetIndexForThumbOffset(offsetPx: Float): Int {
            val progress = (offsetPx / maxThumbOffsetPx).coerceIn(0f, 1f)
            return (scrollableItems * progress).roundToInt().coerceIn(0, scrollableItems)
        }

        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(18.dp)
                .pointerInput(itemCount, visibleItemCount, trackHeightPx, thumbHeightPx) {
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        val pressY = down.position.y
                        val thumbStartPx = currentThumbOffsetPx()
                        // Grabbing the thumb keeps it in place; pressing the track centers the thumb on the press.
                        var dragOffsetPx = if (pressY >= thumbStartPx && pressY <= thumbStartPx + thumbHeightPx) {
                            thumbStartPx
                        } else {
                            (pressY - thumbHeightPx / 2f).coerceIn(0f, maxThumbOffsetPx)
                        }
                        // Scrolling right on press lets a tap on the track jump without any drag.
                        // When the thumb itself is grabbed, rounding may move the list to a
                        // neighbouring index.
                        val startIndex = targetIndexForThumbOffset(dragOffsetPx)
                        coroutineScope.launch { listState.scrollToItem(startIndex) }
                        // The drag adds each movement delta to dragOffsetPx instead of using the
                        // pointer's absolute position, so the point where the thumb was grabbed
                        // stays under the finger. The offset is clamped to the track.
                        drag(down.id) { change ->
                            val deltaY = change.positionChange().y
                            change.consume()
                            dragOffsetPx = (dragOffsetPx + deltaY).coerceIn(0f, maxThumbOffsetPx)
                            val targetIndex = targetIndexForThumbOffset(dragOffsetPx)
                            // Each move launches its own scrollToItem, which jumps without
                            // animation. A fast drag can therefore start several short scroll
                            // coroutines in a row.
                            coroutineScope.launch { listState.scrollToItem(targetIndex) }
                        }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // This thin full-height track is drawn first, so the thumb is painted on top of it.
            Surface(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(4.dp),
                shape = RoundedCornerShape(999.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f),
            ) {}
            // The thumb is aligned to the top and then pushed down by the offset computed from the
            // current first visible index.
            Surface(
                modifier = Modifier
                    .offset(y = thumbOffset)
                    .width(10.dp)
                    .height(thumbHeight)
                    .align(Alignment.TopCenter),
                shape = RoundedCornerShape(999.dp),
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.82f),
            ) {}
        }
    }
}

/**
 * The opaque background hides rows as they scroll under the sticky header.
 */
@Composable
private fun UserSessionsTableHeader(
    sortColumn: UserSessionsSortColumn,
    sortDirection: UserSessionsSortDirection,
    onSortSelected: (UserSessionsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Every cell gets the same sort column and direction; only the cell whose column
            // matches shows an arrow.
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsUser),
                column = UserSessionsSortColumn.User,
                width = UserColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsStatus),
                column = UserSessionsSortColumn.Status,
                width = StatusColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsDevice),
                column = UserSessionsSortColumn.Device,
                width = DeviceColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsCreated),
                column = UserSessionsSortColumn.Created,
                width = CreatedColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsLastUsed),
                column = UserSessionsSortColumn.LastUsed,
                width = LastUsedColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
            SortableHeaderCell(
                label = translatedString(TranslationKey.AdminUserSessionsExpires),
                column = UserSessionsSortColumn.Expires,
                width = ExpiresColumnWidth,
                sortColumn = sortColumn,
                sortDirection = sortDirection,
                onSortSelected = onSortSelected,
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
    }
}

/**
 * A click always reports this cell's column, even if it is already selected. Whether a repeated
 * click flips the direction is decided by whoever handles onSortSelected.
 */
@Composable
private fun SortableHeaderCell(
    label: String,
    column: UserSessionsSortColumn,
    width: Dp,
    sortColumn: UserSessionsSortColumn,
    sortDirection: UserSessionsSortDirection,
    onSortSelected: (UserSessionsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    val selected = sortColumn == column
    Row(
        modifier = modifier
            .width(width)
            .heightIn(min = 48.dp)
            .clickable { onSortSelected(column) }
            .padding(horizontal = PririVikTheme.tokens.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
    ) {
        // weight(1f) gives the label whatever width the optional icon leaves, and a long label is
        // cut off with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelLarge,
        )
        if (selected) {
            Icon(
                imageVector = when (sortDirection) {
                    UserSessionsSortDirection.Ascending -> Icons.Default.KeyboardArrowUp
                    UserSessionsSortDirection.Descending -> Icons.Default.KeyboardArrowDown
                },
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

@Composable
private fun UserSessionTableRow(
    session: UserSessionUiItem,
    modifier: Modifier = Modifier,
) {
    // The zone is looked up again each time a row is composed, and the row's three timestamps
    // share it.
    val timeZone = TimeZone.currentSystemDefault()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 58.dp)
                .padding(vertical = PririVikTheme.tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            TableCell(
                width = UserColumnWidth,
                primary = session.displayName.ifBlank { session.username },
                secondary = "@${session.username} / ${translatedString(TranslationKey.AdminUserSessionsUserId)} ${session.userId}",
            )
            TableCell(
                width = StatusColumnWidth,
                primary = statusText(session),
                secondary = modeText(session),
                primaryColor = if (session.isActive) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
            TableCell(
                width = DeviceColumnWidth,
                primary = listOfNotNull(session.platform, session.device)
                    .filter { it.isNotBlank() }
                    .joinToString(" / ")
                    .ifBlank { translatedString(TranslationKey.ProfileNotAvailable) },
                secondary = session.appVersion?.takeIf { it.isNotBlank() },
            )
            TableCell(
                width = CreatedColumnWidth,
                primary = formatSessionInstant(session.createdAt, timeZone),
            )
            TableCell(
                width = LastUsedColumnWidth,
                primary = formatSessionInstant(session.lastUsedAt ?: session.createdAt, timeZone),
            )
            TableCell(
                width = ExpiresColumnWidth,
                primary = formatSessionInstant(session.expiresAt, timeZone),
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.64f))
    }
}

/**
 * Parses an ISO-8601 instant and formats it as the local date, then a space, then zero-padded
 * HH:mm; for example, hour 9 and minute 5 become 09:05. Seconds are dropped, and text that fails
 * to parse is returned unchanged.
 */
fun formatSessionInstant(
    value: String,
    timeZone: TimeZone,
): String {
    val parsed = try {
        Instant.parse(value)
    } catch (e: IllegalArgumentException) {
        return value
    }
    val dateTime = parsed.toLocalDateTime(timeZone)
    val day = dateTime.date.toString()
    val hour = dateTime.hour.toString().padStart(2, '0')
    val minute = dateTime.minute.toString().padStart(2, '0')
    return "$day $hour:$minute"
}

/**
 * Each cell has a fixed width with horizontal padding. The secondary line is drawn whenever it is
 * non-null, even if it is empty, which is why callers turn blank values into null first.
 */
@Composable
private fun TableCell(
    primary: String,
    width: Dp,
    modifier: Modifier = Modifier,
    secondary: String? = null,
    primaryColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    Column(
        modifier = modifier
            .width(width)
            .padding(horizontal = PririVikTheme.tokens.spacing.md),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = primary,
            color = primaryColor,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        secondary?.let { value ->
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Only two states come from isActive: an inactive session is always labelled revoked.
 */
@Composable
private fun statusText(session: UserSessionUiItem): String {
    return translatedString(
        if (session.isActive) {
            TranslationKey.AdminUserSessionsActive
        } else {
            TranslationKey.AdminUserSessionsRevoked
        },
    )
}

/**
 * Adds labels in a fixed order (current, admin mode, incognito) and joins them with " / ". With no
 * flag set the result is null, and the cell shows no second line.
 */
@Composable
private fun modeText(session: UserSessionUiItem): String? {
    val modes = buildList {
        if (session.isCurrent) add(translatedString(TranslationKey.AdminUserSessionsCurrent))
        if (session.isAdminMode) add(translatedString(TranslationKey.ProfileAdminModeTitle))
        if (session.isIncognito) add(translatedString(TranslationKey.ProfileIncognitoMode))
    }
    return modes.joinToString(" / ").takeIf { it.isNotBlank() }
}

@Composable
private fun UserSessionsEmptyContent(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(PririVikTheme.tokens.spacing.xl),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = translatedString(TranslationKey.AdminUserSessionsEmpty),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * The when over the error is exhaustive, so a new UserSessionsError value needs its own message
 * here. A forbidden error offers no retry; the other two do.
 */
@Composable
private fun UserSessionsErrorContent(
    error: UserSessionsError,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(PririVikTheme.tokens.spacing.xl),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
        ) {
            Icon(
                imageVector = Icons.Default.Error,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.error,
            )
            Text(
                text = when (error) {
                    UserSessionsError.NoActiveSession -> translatedString(TranslationKey.ProfileNoActiveSession)
                    UserSessionsError.Forbidden -> translatedString(TranslationKey.AdminUserSessionsForbidden)
                    UserSessionsError.Network -> translatedString(TranslationKey.AdminUserSessionsLoadError)
                },
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium,
            )
            if (error != UserSessionsError.Forbidden) {
                Button(onClick = onRetry) {
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                    )
                    Text(
                        text = " ${translatedString(TranslationKey.ProfileRetry)}",
                    )
                }
            }
        }
    }
}
