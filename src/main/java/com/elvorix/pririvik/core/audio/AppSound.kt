/*
 * Named app sounds; AndroidAudioPlayer maps each one to a raw resource.
 */
package com.elvorix.pririvik.core.audio

enum class AppSound {
    Startup,
    CreateSportEvent,
    LoginSuccess,
    LoginError,
    Logout,
}
