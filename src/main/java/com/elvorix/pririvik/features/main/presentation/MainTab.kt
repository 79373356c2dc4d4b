/*
 * Destinations of the main screen. Only Home, Agenda, SearchSportEvent and Club sit in the bottom
 * bar; every other tab is a secondary screen.
 */
package com.elvorix.pririvik.features.main.presentation

enum class MainTab {
    Home,
    Agenda,
    SearchSportEvent,
    Club,
    Credits,
    Profile,
    PublicUserProfile,
    Settings,
    SupportForm,
    SupportHistory,
    About,
    AdminDashboard,
    UserSessions,
    AdminUsers,
    AdminSupport,
    CreateClub,
    CreateSportEvent,
    EditSportEvent,
}
