/*
 * Two tab selections, Fines and Types.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class FinesTab {
    Fines,
    Types
}
