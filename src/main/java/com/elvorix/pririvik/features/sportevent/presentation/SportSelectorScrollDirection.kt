/*
 * Declared private, so only code in this same file can name these two directions.
 */
package com.elvorix.pririvik.features.sportevent.presentation

private enum class SportSelectorScrollDirection {
    Left,
    Right,
}
