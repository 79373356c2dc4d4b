/*
 * Maps each supported platform to the lowercase string used in configuration.
 */
package com.elvorix.pririvik.core.platform

enum class AppPlatform(val configurationValue: String) {
    Android(configurationValue = "android"),
    Ios(configurationValue = "ios"),
    Web(configurationValue = "web"),
}
