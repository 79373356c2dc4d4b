/*
 * Names the two directions an attendance change can take: Joined or Left.
 */
package com.elvorix.pririvik.core.notifications

enum class AttendanceChangeType {
    Joined,
    Left
}
