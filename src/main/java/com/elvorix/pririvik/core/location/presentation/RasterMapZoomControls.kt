package com.elvorix.pririvik.core.location.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Stateless: the caller owns the zoom and any limits. The buttons only forward taps, and the label
 * changes only when a new zoom value is passed in.
 */
@Composable // Renderiza el control de zoom con las acciones recibidas.
fun RasterMapZoomControls( // Controles minimos de zoom para el mapa.
    zoom: Double, // Zoom actual que se ve y controla por botones.
    onZoomIn: () -> Unit, // Accion del boton superior para acercar el mapa.
    onZoomOut: () -> Unit, // Accion del boton inferior para alejar el mapa.
    modifier: Modifier = Modifier, // Posicion externa del control.
) { // UI con botones tactiles y texto del zoom.
    Surface( // Contenedor elevado con fondo continuo para los botones.
        modifier = modifier, // Superficie posicionada por quien llama.
        shape = RoundedCornerShape(8.dp), // Bordes redondeados.
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f), // Fondo casi opaco sobre el mapa.
        tonalElevation = 2.dp, // Elevacion para separarlo visualmente del mapa.
    ) { // Dos botones y el indicador central.
        Column( // Columna vertical compacta.
            modifier = Modifier.padding(2.dp), // Margen interno minimo.
            verticalArrangement = Arrangement.Top, // Apila los controles desde arriba.
            horizontalAlignment = Alignment.CenterHorizontally, // Centra botones y texto.
        ) { // Zoom in arriba.
            TextButton( // Control con area tactil de Material 3.
                onClick = onZoomIn, // Llama la accion de acercar recibida.
                modifier = Modifier.sizeIn(minWidth = 40.dp, minHeight = 36.dp), // Tamano minimo del boton.
                content = { Text("+") }, // Simbolo plus visible.
            ) // Cierra el control de aumentar zoom.
            // The label shows the rounded value, so it can differ slightly from the zoom the map
            // actually uses.
            Text( // Etiqueta corta del zoom actual.
                text = zoom.displayText(), // Zoom mostrado con una decimal.
                color = MaterialTheme.colorScheme.onSurfaceVariant, // Color secundario para no competir con el mapa.
                style = MaterialTheme.typography.labelSmall, // Texto compacto centrado entre los botones.
            ) // Cierra el indicador de zoom.
            TextButton( // Segundo control con area tactil Material 3.
                onClick = onZoomOut, // Llama la accion de alejar recibida.
                modifier = Modifier.sizeIn(minWidth = 40.dp, minHeight = 36.dp), // Mismo tamano minimo que el boton superior.
                content = { Text("-") }, // Simbolo menos visible.
            ) // Cierra el control de alejar zoom.
        } // Cierra la columna de controles.
    } // Cierra el contenedor flotante.
} // Cierra el componente de zoom.

private fun Double.displayText(): String { // Formatea el zoom con una decimal.
    // Scaling by 10 before rounding keeps one decimal. For example, 12.34 becomes 123.4, rounds to
    // 123, and shows 12.3; 12.96 rounds to 130, giving 13.0. A NaN zoom makes roundToInt throw.
    val zoomOneDecimal = (this * 10.0).roundToInt() / 10.0 // Redondea al decimo.
    // Whole values drop the trailing ".0", so 13.0 shows "13" and 12.3 stays "12.3".
    return if (zoomOneDecimal % 1.0 == 0.0) zoomOneDecimal.toInt().toString() else zoomOneDecimal.toString() // Oculta .0 en zoom entero.
} // Fin formateo de zoom.
