package com.elvorix.pririvik.core.navigation

import androidx.compose.runtime.saveable.Saver

// Saved as a flat list: the route name followed by alternating argument keys and values.
val AppRouteSaver = Saver<AppRoute, List<String>>(
    save = { route ->
        listOf(route.name) + route.arguments.flatMap { listOf(it.key, it.value) }
    },
    restore = { saved ->
        if (saved.isEmpty()) AppRoutes.loading
        else {
            val name = saved.first()
            // An unpaired trailing key is dropped, and a key repeated in the list keeps its last
            // value.
            val args = saved.drop(1).chunked(2).mapNotNull {
                if (it.size == 2) it[0] to it[1] else null
            }.toMap()
            AppRoute(name, args)
        }
    }
)
