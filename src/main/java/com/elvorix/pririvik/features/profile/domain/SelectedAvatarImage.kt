package com.elvorix.pririvik.features.profile.domain

/**
 * An image chosen in the picker; fileName and contentType are null when the picker reports none.
 */
class SelectedAvatarImage(
    val fileName: String?,
    val contentType: String?,
    val bytes: ByteArray,
)
