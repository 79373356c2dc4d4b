/*
 * Draws the credit coin image at the size it is given, zoomed slightly past its edges and clipped
 * so the overflow is cut off.
 */
package com.elvorix.pririvik.features.credits.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import org.jetbrains.compose.resources.painterResource
import pririvik.shared.generated.resources.Res
import pririvik.shared.generated.resources.moai_coin

/**
 * Zoom factor applied on top of layout. With 1.1, a 40dp icon draws the coin at 44dp, and the clip
 * trims 2dp from each side.
 */
private const val CreditCoinImageScale = 1.1f

@Composable
fun CreditCoinIcon(
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    // clipToBounds is needed because graphicsLayer scaling doesn't change the layout size. Without
    // the clip, the enlarged image would paint over neighbouring content.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clipToBounds(),
    ) {
        Image(
            painter = painterResource(Res.drawable.moai_coin),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    scaleX = CreditCoinImageScale,
                    scaleY = CreditCoinImageScale,
                ),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
        )
    }
}
