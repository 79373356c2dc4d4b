package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

// Lays out the saturation/value area and the hue bar of the team color picker side by side.
// Every picked color is reported to onValueChange as a hex string.
@Composable
private fun ColorPickerRow(hsv: HsvColor, onValueChange: (String) -> Unit) {
  Row(
    modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // This area already reports a whole color, so it is converted to hex directly.
    SaturationValueArea(
      hsv = hsv,
      onColorSelected = { onValueChange(it.toRgbColor().toHex()) },
    )
    // The hue bar reports only a hue, so it is merged into the current hsv through withVisibleHue
    // before conversion, so the emitted hex is always a full color.
    HueBar(
      hue = hsv.hue,
      onHueSelected = { onValueChange(hsv.withVisibleHue(it).toRgbColor().toHex()) },
    )
  }
}
