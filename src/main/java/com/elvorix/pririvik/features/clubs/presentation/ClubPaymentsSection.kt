/*
 * Renders a club's monthly payments as Compose UI, driven by the payments data and flags in
 * ClubsUiState. ClubPaymentsPanel shows a spinner, an error, an empty message or the content.
 * PaymentsContent keeps the amount text, the chosen month and the tapped cell, and picks a
 * scrollable matrix or a one-month list from the available width. A tapped cell opens a register
 * dialog or a cancel dialog, which report a ClubPaymentChange through the save or delete callback.
 * resolvePaymentStatus turns each member and month into a PaymentStatus, which sets a cell's
 * colours, badge and accessible label.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments
import kotlinx.coroutines.launch
import androidx.compose.material3.FilterChip

/**
 * Only picks which view to show; the season, save and delete callbacks are passed unchanged to
 * PaymentsContent.
 */
@Composable
fun ClubPaymentsPanel(
    state: ClubsUiState,
    onSeasonSelected: (Int) -> Unit,
    onPaymentSaved: (ClubPaymentChange) -> Unit,
    onPaymentDeleted: (ClubPaymentChange) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once into a local val so the when branches can smart-cast it: after the null branch,
    // payments.availableSeasons is reached without a null check.
    val payments = state.payments

    // Branch order matters: the spinner and the load error show only while no payments are held,
    // so a reload or a failed reload keeps the earlier data on screen.
    when {
        state.isLoadingPayments && payments == null -> Box(
            modifier = modifier.fillMaxWidth().padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }

        state.paymentsLoadFailed && payments == null -> Text(
            text = translatedString(TranslationKey.ClubsPaymentsLoadError),
            color = MaterialTheme.colorScheme.error,
        )

        // Nothing loaded yet and no loading or error state: render nothing.
        payments == null -> Unit
        payments.availableSeasons.isEmpty() -> Text(
            text = translatedString(TranslationKey.ClubsPaymentsNoSeasons),
        )

        else -> PaymentsContent(
            payments = payments,
            state = state,
            onSeasonSelected = onSeasonSelected,
            onPaymentSaved = onPaymentSaved,
            onPaymentDeleted = onPaymentDeleted,
            modifier = modifier,
        )

    }
}

/**
 * Name cells and status cells share this height, so each name in the fixed player column stays
 * level with its row in the scrolling month column.
 */
private val PaymentRowHeight = 48.dp
private val PaymentPlayerColumnWidth = 170.dp
private val PaymentMonthColumnWidth = 120.dp
/**
 * 170dp + 2 × 120dp = 410dp: room for the player column and two month columns; below this
 * usesPaymentsMatrix is false and the one-month list is used.
 */
private val PaymentMatrixMinimumWidth =
    PaymentPlayerColumnWidth + (PaymentMonthColumnWidth * 2f)

@Composable
private fun PaymentsContent(payments: ClubPayments, state: ClubsUiState, onSeasonSelected: (Int) -> Unit, onPaymentSaved: (ClubPaymentChange) -> Unit, onPaymentDeleted: (ClubPaymentChange) -> Unit, modifier: Modifier) {
    // The amount text is restored after recreation and goes back to payments.defaultAmount
    // whenever the club, season or default amount changes, dropping whatever was typed.
    var amount by
        rememberSaveable(payments.clubId, payments.selectedSeason, payments.defaultAmount) {
            mutableStateOf(payments.defaultAmount)
        }
    // Null stands for "latest month" in the narrow layout; keying on the season resets the choice
    // when another season is selected.
    var selectedMonthKey by rememberSaveable(payments.selectedSeason.toString()) {
        mutableStateOf<String?>(null)
    }
    // Plain remember, so an open dialog is not restored after recreation, and a season change also
    // clears it.
    var selectedCell by remember(payments.selectedSeason.toString()) {
        mutableStateOf<Pair<ClubPaymentMember, ClubPaymentMonth>?>(null)
    }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md)) {
        PaymentMetaRow(payments = payments, state = state, amount = amount, onAmountChange = { amount = it }, onSeasonSelected = onSeasonSelected)
        BoxWithConstraints {
            // maxWidth is the width BoxWithConstraints measures for this slot, so the layout
            // switches as the panel is resized, not only per device.
            if (!usesPaymentsMatrix(maxWidth)) {
                // Narrow layout: one month at a time, falling back to the latest month.
                val selectedMonth = payments.months.firstOrNull { it.key == selectedMonthKey } ?: payments.months.lastOrNull()
                // If months is empty, selectedMonth is null and PaymentMonthList draws nothing.
                PaymentMonthList(
                    payments = payments,
                    selectedMonth = selectedMonth,
                    saving = state.isSavingPayment,
                    onMonthSelected = { selectedMonthKey = it },
                    onCellClick = { member, month -> selectedCell = member to month },
                )
            } else {
                // Example: 600dp wide gives (600 − 170) / 120 = 3.58, so 3 months per page.
                PaymentsMatrix(
                    payments = payments,
                    saving = state.isSavingPayment,
                    visibleMonthCount = paymentVisibleMonthCount(maxWidth),
                    onCellClick = { member, month -> selectedCell = member to month },
                )
            }
        }
    }

    // Passes whether a cell dialog is open, with a callback that closes it by clearing the
    // selection.
    PlatformBackHandler(selectedCell != null) {
        selectedCell = null
    }

    val dialogMember = selectedCell?.first
    val dialogMonth = selectedCell?.second
    // Both values come from the same pair, so they are both null or both set.
    if (dialogMember != null && dialogMonth != null) {
        // A month with no recorded payment gets the register dialog, including Pending and
        // NotApplicable cells; any recorded payment, exempt ones too, gets the cancel dialog.
        if (dialogMember.payments[dialogMonth.key] == null) {
            // selectedAmount is either the comma-to-dot text or "0.00" from the exempt button; the
            // selection is cleared right after the callback, so the dialog closes before the
            // outcome is known and a save failure appears through state.paymentsSaveFailed.
            RegisterPaymentDialog(
                member = dialogMember,
                month = dialogMonth,
                amount = amount,
                onDismiss = { selectedCell = null },
                onConfirm = { selectedAmount ->
                    onPaymentSaved(
                        ClubPaymentChange(
                            payments.selectedSeason,
                            dialogMember.userId,
                            dialogMonth.year,
                            dialogMonth.month,
                            selectedAmount,
                        ),
                    )
                    selectedCell = null
                },
            )
        } else {
            // Cancel dialog: confirming reports the same season, user, year and month as a
            // register would, but without an amount, through onPaymentDeleted.
            AlertDialog(
                onDismissRequest = { selectedCell = null },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onPaymentDeleted(
                                ClubPaymentChange(
                                    payments.selectedSeason,
                                    dialogMember.userId,
                                    dialogMonth.year,
                                    dialogMonth.month,
                                ),
                            )
                            selectedCell = null
                        },
                    ) {
                        // Error colour marks this confirm button as removing the recorded payment.
                        Text(
                            text = translatedString(TranslationKey.ClubsPaymentsCancelAction),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = { selectedCell = null }) {
                        // Reuses the generic cancel label from the delete-club strings for
                        // dismissing.
                        Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
                    }
                },
                title = { Text(text = translatedString(TranslationKey.ClubsPaymentsCancelTitle)) },
                text = {
                    Text(
                        text = translatedString(
                            TranslationKey.ClubsPaymentsCancelMessage,
                            mapOf("user" to dialogMember.displayName, "month" to paymentMonthText(dialogMonth)),
                        ),
                    )
                },
            )
        }
    }
}

/**
 * The amount is shown and confirmed but cannot be edited here; it comes from the field in
 * PaymentMetaRow, so users change it there before tapping a cell.
 */
@Composable
private fun RegisterPaymentDialog(member: ClubPaymentMember, month: ClubPaymentMonth, amount: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(translatedString(TranslationKey.ClubsPaymentsRegisterTitle)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
                // The message shows the raw amount text, before any comma is replaced.
                Text(
                    translatedString(
                        TranslationKey.ClubsPaymentsRegisterMessage,
                        mapOf("user" to member.displayName, "month" to paymentMonthText(month), "amount" to amount),
                    ),
                )
                // Registers the month with a zero amount.
                TextButton(onClick = { onConfirm("0.00") }) {
                    Text(translatedString(TranslationKey.ClubsPaymentsMarkExempt))
                }
            }
        },
        confirmButton = {
            // Amounts typed with a decimal comma are normalised to a dot before parsing and
            // confirming; the button stays disabled until the text parses, so empty input or
            // "1.000,5" (which becomes "1.000.5") cannot be confirmed.
            TextButton(
                onClick = { onConfirm(amount.replace(',', '.')) },
                enabled = amount.replace(',', '.').toDoubleOrNull() != null,
            ) {
                Text(translatedString(TranslationKey.ClubsPaymentsConfirmAction))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
            }
        },
    )
}

@Composable
private fun PaymentsLegend() {
    // Lists the statuses from paymentLegendStatuses, so a new status appears in the legend without
    // changes here.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        // Chips are display-only: disabled, with a no-op click; each shows its status icon and
        // label over the status colour.
        items(paymentLegendStatuses()) { status ->
            AssistChip(
                onClick = {},
                enabled = false,
                label = { PaymentStatusBadge(status) },
                colors = AssistChipDefaults.assistChipColors(disabledContainerColor = paymentStatusColor(status)),
            )
        }
    }
}

/**
 * Two side-by-side columns: a fixed player-name column and a month area that scrolls sideways.
 * They stay aligned only because both iterate payments.members in the same order with equal row
 * heights.
 */
@Composable
private fun PaymentsMatrix(
    payments: ClubPayments,
    saving: Boolean,
    visibleMonthCount: Int,
    onCellClick: (ClubPaymentMember, ClubPaymentMonth) -> Unit,
) {
    // One scroll state is shared by the month area and PaymentsMonthNavigation, so the arrows move
    // exactly the strip the user sees.
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.fillMaxWidth()) {
        // Arrows appear only when the months cannot all fit; e.g. 3 visible and 12 months shows
        // them, 2 months with 3 visible does not.
        if (payments.months.size > visibleMonthCount) {
            PaymentsMonthNavigation(
                scrollState = scrollState,
                visibleMonthCount = visibleMonthCount
            )
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.width(PaymentPlayerColumnWidth)) {
                // Header cell above the names, matching the month header row so the rows line up.
                MatrixTextCell(translatedString(TranslationKey.ClubsAttendancePlayer), header = true)
                payments.members.forEach { member ->
                    MatrixTextCell(member.displayName, header = false)
                }
            }
            // weight(1f) gives the month area whatever width is left after the 170dp player
            // column; its content is months × 120dp and scrolls past that.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(scrollState)
            ) {
                Row {
                    payments.months.forEach { month ->
                        MatrixTextCell(
                            text = paymentMonthText(month),
                            header = true,
                            modifier = Modifier.width(PaymentMonthColumnWidth)
                        )
                    }
                }
                // One row per member, one cell per month, in the same month order as the header
                // row above.
                payments.members.forEach { member ->
                    Row {
                        payments.months.forEach { month ->
                            PaymentStatusCell(
                                member = member,
                                month = month,
                                canManage = payments.canManage,
                                saving = saving,
                                modifier = Modifier.width(PaymentMonthColumnWidth),
                                onClick = { onCellClick(member, month) }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Narrow layout: a chip strip picks the month, then each member is listed with that one month's
 * cell.
 */
@Composable
private fun PaymentMonthList(
    payments: ClubPayments,
    selectedMonth: ClubPaymentMonth?,
    saving: Boolean,
    onMonthSelected: (String) -> Unit,
    onCellClick: (ClubPaymentMember, ClubPaymentMonth) -> Unit
) {
    // Nothing is drawn when there is no month to show, i.e. the season has no months.
    val month = selectedMonth ?: return
    Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)
        ) {
            // Months are keyed by their key string, so keys must be unique within a season's
            // months.
            items(payments.months, key = { it.key }) { paymentMonth ->
                PaymentMonthListItem(
                    paymentMonth = paymentMonth,
                    selectedMonth = month,
                    onMonthSelected = onMonthSelected
                )
            }
        }
        payments.members.forEach { member ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(PaymentRowHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = member.displayName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Fixed width keeps every status cell the same size; the name takes the rest of
                // the row and is cut with an ellipsis.
                PaymentStatusCell(
                    member = member,
                    month = month,
                    canManage = payments.canManage,
                    saving = saving,
                    modifier = Modifier.width(136.dp),
                    onClick = { onCellClick(member, month) }
                )
            }
        }
    }
}

// Single-line cell of the payments matrix; headers are drawn in semibold.
@Composable
private fun MatrixTextCell(
    text: String,
    header: Boolean,
    modifier: Modifier = Modifier
) {
    // Fixed height with start alignment keeps header and name cells level with status cells.
    Box(
        modifier = modifier
            .height(PaymentRowHeight)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            fontWeight = if (header) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

// Draws one payment cell: a tappable surface that shows the payment status and,
// when there is one, its amount.
@Composable
private fun PaymentStatusCell(
    member: ClubPaymentMember,
    month: ClubPaymentMonth,
    canManage: Boolean,
    saving: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The payment for this month, or null if none is recorded; only used for the amount in the
    // badge.
    val payment = member.payments[month.key]
    val status = resolvePaymentStatus(member, month)
    // A cell is interactive only for managers and not while a save is running; otherwise no click
    // modifier is added at all.
    val enabled = canManage && !saving
    // Only cells without a status need an accessible label for registering a payment.
    val registerPaymentDescription = if (status == PaymentStatus.NotApplicable) {
        translatedString(TranslationKey.ClubsPaymentsRegisterTitle)
    } else {
        ""
    }

    Box(
        modifier = modifier
            .height(PaymentRowHeight)
            .padding(3.dp)
    ) {
        // The clickable and semantics modifiers are chained only when enabled, so read-only cells
        // are neither focusable nor clickable.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (enabled) {
                        Modifier
                            .clickable(onClick = onClick)
                            .then(
                                if (status == PaymentStatus.NotApplicable) {
                                    // Cells with a visible badge already expose their status text;
                                    // empty NotApplicable cells get the register title as their
                                    // label.
                                    Modifier.semantics {
                                        contentDescription = registerPaymentDescription
                                    }
                                } else {
                                    Modifier
                                }
                            )
                    } else {
                        Modifier
                    }
                ),
            shape = RoundedCornerShape(6.dp),
            color = paymentStatusColor(status),
            contentColor = paymentStatusContentColor(status)
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // NotApplicable cells stay blank; other statuses show icon and label, with the
                // amount used only for Paid.
                if (status != PaymentStatus.NotApplicable) PaymentStatusBadge(status, payment?.amount)
            }
        }
    }
}

/**
 * amount defaults to null so legend chips always show the status label rather than a number.
 */
@Composable
private fun PaymentStatusBadge(
    status: PaymentStatus,
    amount: String? = null,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the text next to it carries the meaning for screen readers.
        Icon(status.icon, contentDescription = null, modifier = Modifier.size(16.dp))
        // A paid badge shows the paid amount when one is given; otherwise the status label.
        val label = if (amount != null && status == PaymentStatus.Paid) {
            amount
        } else {
            translatedString(status.label)
        }
        Text(label, style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

/**
 * Container colour per status; the when has a branch for each status and no else, so a new status
 * must be given a colour here.
 */
@Composable
private fun paymentStatusColor(status: PaymentStatus): Color {
    return when (status) {
        PaymentStatus.Paid -> MaterialTheme.colorScheme.secondaryContainer
        PaymentStatus.Exempt -> MaterialTheme.colorScheme.surfaceVariant
        PaymentStatus.Pending -> MaterialTheme.colorScheme.tertiaryContainer
        PaymentStatus.NotApplicable -> MaterialTheme.colorScheme.surface
    }
}

/**
 * Exempt and NotApplicable share onSurfaceVariant through else, even though their containers
 * differ.
 */
@Composable
private fun paymentStatusContentColor(status: PaymentStatus): Color {
    return when (status) {
        PaymentStatus.Paid -> MaterialTheme.colorScheme.onSecondaryContainer
        PaymentStatus.Pending -> MaterialTheme.colorScheme.onTertiaryContainer
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

/**
 * Every status except NotApplicable, in enum declaration order; a blank cell needs no legend
 * entry.
 */
internal fun paymentLegendStatuses(): List<PaymentStatus> {
    return PaymentStatus.entries.filterNot { it == PaymentStatus.NotApplicable }
}

/**
 * Decides the status shown for one member and month; also used to colour cells and choose the
 * accessible label.
 */
internal fun resolvePaymentStatus(
    member: ClubPaymentMember,
    month: ClubPaymentMonth,
): PaymentStatus {
    val payment = member.payments[month.key]
    // Order matters: an exempt payment is also non-null, so the exempt check must run before the
    // paid check. A recorded payment wins even if the month is not in applicableMonths; only
    // months with no payment fall through to the applicability test.
    return when {
        payment?.isExempt() == true -> PaymentStatus.Exempt
        payment != null -> PaymentStatus.Paid
        month.key !in member.applicableMonths -> PaymentStatus.NotApplicable
        else -> PaymentStatus.Pending
    }
}

/**
 * At exactly 410dp the matrix is used; at 409dp the one-month list is.
 */
fun usesPaymentsMatrix(availableWidth: Dp): Boolean {
    return availableWidth >= PaymentMatrixMinimumWidth
}

/**
 * Whole 120dp columns that fit after the player column, rounded down: 410dp gives 2 and 529dp
 * gives 2 (359 / 120 = 2.99). The floor of 1 matters only for widths below 290dp, which the matrix
 * never receives.
 */
fun paymentVisibleMonthCount(availableWidth: Dp): Int {
    val scrollableWidth = (availableWidth - PaymentPlayerColumnWidth).value
    return (scrollableWidth / PaymentMonthColumnWidth.value)
        .toInt()
        .coerceAtLeast(1)
}

/**
 * Builds a label of the form "<month name> <year>", with the translated name's first character
 * upper-cased.
 */
@Composable
private fun paymentMonthText(month: ClubPaymentMonth): String {
    val monthKey = when (month.month) {
        1 -> TranslationKey.MainMonthJanuary
        2 -> TranslationKey.MainMonthFebruary
        3 -> TranslationKey.MainMonthMarch
        4 -> TranslationKey.MainMonthApril
        5 -> TranslationKey.MainMonthMay
        6 -> TranslationKey.MainMonthJune
        7 -> TranslationKey.MainMonthJuly
        8 -> TranslationKey.MainMonthAugust
        9 -> TranslationKey.MainMonthSeptember
        10 -> TranslationKey.MainMonthOctober
        11 -> TranslationKey.MainMonthNovember
        else -> TranslationKey.MainMonthDecember
    }
    val monthName = translatedString(monthKey)
        .replaceFirstChar { character -> character.uppercase() }
    return "$monthName ${month.year}"
}

// Month navigation row of the payments section: two icon buttons that scroll the month
// strip one page back and forward, laid out beside a spacer for the player column.
@Composable
private fun PaymentsMonthNavigation(
    scrollState: ScrollState,
    visibleMonthCount: Int,
) {
    // The scope is tied to this composition, so a running scroll animation is cancelled if the
    // arrows leave the screen.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // One page is exactly the visible columns in pixels, e.g. 3 months × 120dp = 360dp, so each
    // tap moves a full page of months; the scroll stops at its bounds.
    val pageWidthPx = with(density) { (PaymentMonthColumnWidth * visibleMonthCount).toPx() }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spacer matches the player column, keeping the arrows over the month area.
        Spacer(modifier = Modifier.width(PaymentPlayerColumnWidth))
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Disabled at the left edge (scroll value 0), so going back is only offered when
            // earlier months are hidden.
            IconButton(
                onClick = { scope.launch { scrollState.animateScrollBy(-pageWidthPx) } },
                enabled = scrollState.value > 0,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Meses anteriores",
                )
            }
            // Disabled once the strip is scrolled to maxValue, i.e. the last month is fully in
            // view.
            IconButton(
                onClick = { scope.launch { scrollState.animateScrollBy(pageWidthPx) } },
                enabled = scrollState.value < scrollState.maxValue,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = "Más meses",
                )
            }
        }
    }
}

/**
 * Season chips, the amount field for managers, the legend and the save error above the months.
 */
@Composable
private fun PaymentMetaRow(
    payments: ClubPayments,
    state: ClubsUiState,
    amount: String,
    onAmountChange: (String) -> Unit,
    onSeasonSelected: (Int) -> Unit,
) {
    // Season chips keyed by season id; tapping one only calls onSeasonSelected, and the chip shows
    // as selected once payments.selectedSeason changes.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
        items(payments.availableSeasons, key = { it.id }) { season ->
            SeasonButton(
                season = season,
                selected = season.id == payments.selectedSeason,
                onClick = { onSeasonSelected(season.id) },
            )
        }
    }
    // Only managers get the amount field, matching the cells, which are only clickable for
    // managers.
    if (payments.canManage) {
        // Disabled during a save so the amount cannot change while a payment is being stored.
        OutlinedTextField(
            value = amount,
            onValueChange = { candidate ->
                // Up to 7 integer digits and an optional 2-digit decimal part; non-matching edits
                // are dropped and the previous text is kept.
                if (candidate.matches(Regex("\\d{0,7}([.,]\\d{0,2})?"))) {
                    onAmountChange(candidate)
                }
            },
            modifier = Modifier.widthIn(max = 220.dp),
            enabled = !state.isSavingPayment,
            label = { Text(text = translatedString(TranslationKey.ClubsPaymentsApplyAmount)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
    }
    PaymentsLegend()
    // The save error stays visible for as long as the state flag stays set.
    if (state.paymentsSaveFailed) {
        Text(text = translatedString(TranslationKey.ClubsPaymentsSaveError), color = MaterialTheme.colorScheme.error)
    }
    // With no members the matrix or list shows only headers, so this message explains the empty
    // table.
    if (payments.members.isEmpty()) {
        Text(text = translatedString(TranslationKey.ClubsMembersEmpty))
    }
}

/**
 * Season chip; the label comes from the season's displayName().
 */
@Composable
private fun SeasonButton(season: ClubAttendanceSeason, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, label = { Text(season.displayName()) })
}

/**
 * Month chip for the narrow layout; selection is compared by month key, and a tap reports that key
 * to PaymentsContent.
 */
@Composable
private fun PaymentMonthListItem(paymentMonth: ClubPaymentMonth, selectedMonth: ClubPaymentMonth, onMonthSelected: (String) -> Unit) {
    FilterChip(
        selected = paymentMonth.key == selectedMonth.key,
        onClick = { onMonthSelected(paymentMonth.key) },
        label = { Text(paymentMonthText(paymentMonth)) },
    )
}
