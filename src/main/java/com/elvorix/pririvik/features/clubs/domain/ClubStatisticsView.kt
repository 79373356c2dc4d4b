/*
 * Names the two views in which club statistics can be shown.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubStatisticsView {
    Seasons,
    Activities
}
