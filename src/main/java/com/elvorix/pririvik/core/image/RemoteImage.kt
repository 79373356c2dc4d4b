/*
 * Shows an image fetched by URL through an injected RemoteImageLoader, with a fallback painter or
 * placeholder shown while loading and after failure. The image state is remembered per URL, and a
 * LaunchedEffect keyed on the same URL runs the load and writes the result back into that state.
 * The Box then draws the loaded bitmap or delegates to FallbackImage.
 */
package com.elvorix.pririvik.core.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.BoxScope
import org.koin.compose.koinInject

/**
 * The loader defaults to the instance Koin injects; passing one in bypasses that lookup.
 */
@Composable
fun RemoteImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    fallbackPainter: Painter? = null,
    placeholder: @Composable BoxScope.() -> Unit = { DefaultRemoteImagePlaceholder() },
    loader: RemoteImageLoader = koinInject()
) {
    // Keying on url discards the old image when the URL changes, and a null or blank URL starts as
    // Failed, so no Loading frame is drawn for it.
    var state by remember(url) {
        mutableStateOf<RemoteImageState>(
            if (url.isNullOrBlank()) RemoteImageState.Failed else RemoteImageState.Loading
        )
    }

    // When url changes, Compose cancels the previous effect's coroutine before starting a new one
    // for the new URL.
    LaunchedEffect(url) {
        if (url.isNullOrBlank()) {
            state = RemoteImageState.Failed
            return@LaunchedEffect
        }

        // This when must cover every RemoteImageLoadResult type, so adding a result type needs a
        // branch here.
        state = when (val result = loader.load(url)) {
            is RemoteImageLoadResult.Success -> RemoteImageState.Loaded(result.image)
            RemoteImageLoadResult.Failure -> RemoteImageState.Failed
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Reading state into a local val lets the Loaded branch smart-cast to reach image, which a
        // delegated property does not allow.
        when (val currentState = state) {
            is RemoteImageState.Loaded -> Image(
                bitmap = currentState.image,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
                colorFilter = colorFilter
            )

            // Loading and Failed render identically.
            RemoteImageState.Loading -> FallbackImage(
                fallbackPainter = fallbackPainter,
                contentDescription = contentDescription,
                contentScale = contentScale,
                colorFilter = colorFilter,
                placeholder = placeholder
            )

            RemoteImageState.Failed -> FallbackImage(
                fallbackPainter = fallbackPainter,
                contentDescription = contentDescription,
                contentScale = contentScale,
                colorFilter = colorFilter,
                placeholder = placeholder
            )
        }
    }
}

// Shows the fallback painter if one is given, otherwise the placeholder content.
@Composable
private fun FallbackImage(
    fallbackPainter: Painter?,
    contentDescription: String?,
    contentScale: ContentScale,
    colorFilter: ColorFilter?,
    placeholder: @Composable BoxScope.() -> Unit
) {
    // A non-null fallback painter takes priority over the placeholder in both the Loading and
    // Failed states.
    if (fallbackPainter != null) {
        Image(
            painter = fallbackPainter,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale,
            colorFilter = colorFilter
        )
    } else {
        // The placeholder lambda runs with this Box as its BoxScope receiver.
        Box(contentAlignment = Alignment.TopStart) {
            placeholder()
        }
    }
}

@Composable
internal fun DefaultRemoteImagePlaceholder() {
    // Fills all available space with the theme's surfaceVariant colour.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant)
    )
}
