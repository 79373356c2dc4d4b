package com.elvorix.pririvik.core.location

import android.content.Context
import com.elvorix.pririvik.R

/**
 * The map provider as the app ships it: key, tile server and geocoding server come from
 * res/values/map_settings.xml.
 */
fun mapProviderConfigFromSettings(context: Context): MapProviderConfig =
    MapTilerStreetsMapProvider.fromApiKey(
        apiKey = context.getString(R.string.map_api_key),
        tileServerUrl = context.getString(R.string.map_tile_server_url),
        geocodingUrl = context.getString(R.string.map_geocoding_url),
    )
