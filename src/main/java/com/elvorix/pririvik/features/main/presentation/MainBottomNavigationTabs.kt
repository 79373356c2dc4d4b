/*
 * Defines which tabs appear in the bottom bar and in what order. Tabs outside this list count as
 * secondary screens.
 */
package com.elvorix.pririvik.features.main.presentation

val MainBottomNavigationTabs: List<MainTab> = listOf(
    MainTab.Home,
    MainTab.Agenda,
    MainTab.SearchSportEvent,
    MainTab.Club,
)

/**
 * indexOf gives -1 for missing tabs, which becomes null. So Agenda gives 1 and Credits gives null.
 */
fun MainTab.bottomNavigationPosition(): Int? = MainBottomNavigationTabs
    .indexOf(this)
    .takeIf { it >= 0 }

fun MainTab.isSecondaryScreen(): Boolean = bottomNavigationPosition() == null
