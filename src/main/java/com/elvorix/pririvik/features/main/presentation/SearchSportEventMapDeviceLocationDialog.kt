/*
 * The device location problem dialogs that the event map can show.
 */
package com.elvorix.pririvik.features.main.presentation

enum class SearchSportEventMapDeviceLocationDialog {
    DeviceLocationDisabled,
    PermissionDenied,
    Unavailable,
}
