/*
 * Unchecked exception that exposes the failed configuration request's HTTP status code.
 */
package com.elvorix.pririvik.features.configuration.data

class AppConfigurationHttpException(
    val statusCode: Int
) : RuntimeException("App configuration request failed with HTTP $statusCode")
