/*
 * Compares dotted version strings part by part as numbers, treating missing or non-numeric parts
 * as zero.
 */
package com.elvorix.pririvik.features.configuration.domain

object AppVersionComparator {
    fun isLowerThan(currentVersion: String, targetVersion: String): Boolean {
        if (targetVersion.isBlank()) return false

        val currentParts = versionParts(currentVersion)
        val targetParts = versionParts(targetVersion)

        // The first differing part decides: 1.2.9 is lower than 1.10 because 2 < 10, while 1.2
        // equals 1.2.0.
        for (index in 0 until maxOf(currentParts.size, targetParts.size)) {
            val currentPart = currentParts.getOrNull(index) ?: 0
            val targetPart = targetParts.getOrNull(index) ?: 0
            if (currentPart < targetPart) return true
            if (currentPart > targetPart) return false
        }

        return false
    }

    /**
     * Only leading digits count, so "3-beta" gives 3 and "rc1" gives 0.
     */
    private fun versionParts(version: String): List<Int> = version
        .split('.')
        .map { part ->
            part
                .takeWhile(Char::isDigit)
                .toIntOrNull()
                ?: 0
        }
}
