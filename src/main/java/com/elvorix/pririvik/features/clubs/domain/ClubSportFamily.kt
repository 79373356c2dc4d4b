/*
 * Four sport families: individual or team, each recreational or competitive.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubSportFamily {
    IndividualRecreational,
    IndividualCompetitive,
    TeamRecreational,
    TeamCompetitive,
}
