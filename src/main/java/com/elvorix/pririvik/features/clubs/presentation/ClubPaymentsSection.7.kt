package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Every cell has this fixed height, so cells in a row line up whatever their text length.
 */
private val PaymentRowHeight: Dp = 56.dp

// Single-line cell of the payments matrix; headers are drawn in semibold.
@Composable
private fun MatrixTextCell(
    text: String,
    header: Boolean,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .height(PaymentRowHeight)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // With wrapping off and one line, long text ends in an ellipsis rather than growing past
        // the fixed row height.
        Text(
            text = text,
            fontWeight = if (header) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
