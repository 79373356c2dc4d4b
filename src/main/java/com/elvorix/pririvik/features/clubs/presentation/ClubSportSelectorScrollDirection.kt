/*
 * Two horizontal directions, left or right, for the club sport selector.
 */
package com.elvorix.pririvik.features.clubs.presentation

internal enum class ClubSportSelectorScrollDirection {
    Left,
    Right
}
