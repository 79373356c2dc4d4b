/*
 * Bundles twelve remote data sources, covering areas such as auth, clubs, agenda and admin, into
 * one value so that initKoin can take them as a single parameter instead of twelve. The caller
 * builds this value, and initKoin passes it unchanged into appModules during Koin startup.
 */
package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.features.admin.dashboard.data.AdminDashboardRemoteDataSource
import com.elvorix.pririvik.features.admin.users.data.AdminUsersRemoteDataSource
import com.elvorix.pririvik.features.admin.usersessions.data.UserSessionsRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.AgendaRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.ClubsRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.AppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.credits.data.CreditsRemoteDataSource
import com.elvorix.pririvik.features.login.data.AuthRemoteDataSource
import com.elvorix.pririvik.features.profile.data.UserProfileRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.SportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.SportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.support.data.SupportRemoteDataSource

/**
 * Because this is a data class, equals and hashCode compare all twelve properties, and copy can
 * replace one source while keeping the other eleven. Internal keeps it inside this module.
 */
internal data class BackendRemoteDataSources(
    val configuration: AppConfigurationRemoteDataSource,
    val auth: AuthRemoteDataSource,
    val credits: CreditsRemoteDataSource,
    val userProfile: UserProfileRemoteDataSource,
    val adminDashboard: AdminDashboardRemoteDataSource,
    val userSessions: UserSessionsRemoteDataSource,
    val adminUsers: AdminUsersRemoteDataSource,
    val support: SupportRemoteDataSource,
    val clubs: ClubsRemoteDataSource,
    val agenda: AgendaRemoteDataSource,
    val sportEvent: SportEventRemoteDataSource,
    val sportEventEditor: SportEventEditorRemoteDataSource,
)
