/*
 * Two scroll directions, Left and Right, visible only in this file.
 */
package com.elvorix.pririvik.features.clubs.presentation

private enum class FineSeasonScrollDirection {
    Left,
    Right
}
