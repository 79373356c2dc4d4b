package com.elvorix.pririvik.features.configuration.data

import com.elvorix.pririvik.features.configuration.domain.AppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult

import io.ktor.client.call.NoTransformationFoundException
import io.ktor.serialization.JsonConvertException

import java.io.IOException

import kotlinx.serialization.SerializationException

class RemoteAppConfigurationRepository(
    private val remoteDataSource: AppConfigurationRemoteDataSource,
) : AppConfigurationRepository {
    /**
     * Network failures, non-200 statuses and undecodable bodies become typed results. Any other
     * exception, including coroutine cancellation, still propagates to the caller. A new failure
     * type needs its own catch branch here.
     */
    override suspend fun getAppConfiguration(): AppConfigurationResult {
        return try {
            AppConfigurationResult.Success(remoteDataSource.getAppConfiguration().toDomain())
        } catch (_: IOException) {
            AppConfigurationResult.NetworkUnavailable
        } catch (error: AppConfigurationHttpException) {
            AppConfigurationResult.ServiceUnavailable(error.statusCode)
        } catch (_: NoTransformationFoundException) {
            AppConfigurationResult.InvalidPayload
        } catch (_: JsonConvertException) {
            AppConfigurationResult.InvalidPayload
        } catch (_: SerializationException) {
            AppConfigurationResult.InvalidPayload
        }
    }
}
