/*
 * Enumerates the four ranges statistics can cover, from the last 30 days to all.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubStatisticsRange { Last30Days, Last3Months, Last12Months, All }
