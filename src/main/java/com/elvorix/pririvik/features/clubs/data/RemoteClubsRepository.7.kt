package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import java.io.IOException
import kotlinx.datetime.LocalDate

/*
 * Definición de la implementación concreta del repositorio de clubes.
 * Se encarga de invocar al remote data source, gestionar el acceso token y mapear los errores.
 */
class RemoteClubsRepository(
    private val remoteDataSource: ClubsRemoteDataSource,
    private val accessTokenProvider: suspend () -> String?
) : ClubsRepository {

    // Cualquier error no reconocido se trata como error de red.
    private fun mapSaveSeasonSettingsError(error: Throwable): SaveSeasonSettingsResult {
        // Each known exception maps to its own result. Club service outages and I/O failures map
        // to NetworkError, the same result as the fallback.
        return when (error) {
            is ClubNotFoundException -> SaveSeasonSettingsResult.ClubNotFound
            is ClubForbiddenException -> SaveSeasonSettingsResult.Forbidden
            is InvalidSeasonSettingsException -> SaveSeasonSettingsResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                SaveSeasonSettingsResult.NetworkError
            }
            else -> SaveSeasonSettingsResult.NetworkError
        }
    }

    /**
     * The member status calls below differ only in their action string and remote function. Only
     * removeMember adds a date.
     */
    override suspend fun validateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "validate_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::validateMember
        )
    }

    override suspend fun rejectMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "reject_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::rejectMember
        )
    }

    override suspend fun clearMemberInjury(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "clear_member_injury",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::clearMemberInjury
        )
    }

    override suspend fun removeMember(
        clubId: Int,
        userId: Int,
        leftDate: LocalDate
    ): ClubMemberStatusMutationResult {
        // LocalDate.toString() gives the ISO-8601 form yyyy-MM-dd, so the request always sends
        // that text format.
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "remove_member",
                clubId = clubId,
                userId = userId,
                leftDate = leftDate.toString()
            ),
            remoteAction = remoteDataSource::removeMember
        )
    }

    override suspend fun reactivateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "reactivate_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::reactivateMember
        )
    }

    /**
     * Shared path for every member status change. The "action" string in the request and the
     * remote function passed in must name the same operation, because both are chosen separately
     * by each caller.
     */
    private suspend fun saveMemberStatus(
        request: ClubMemberStatusRequestDto,
        remoteAction: suspend (String, ClubMemberStatusRequestDto) -> ClubsResponseDto
    ): ClubMemberStatusMutationResult {
        // On success the response's full club list and default club id replace the caller's copy,
        // each club mapped to its domain model.
        return executeWithSession(
            noActiveSession = ClubMemberStatusMutationResult.NoActiveSession,
            networkError = ClubMemberStatusMutationResult.NetworkError,
            action = { accessToken ->
                val response = remoteAction(accessToken, request)
                ClubMemberStatusMutationResult.Success(
                    clubs = response.clubs.map { it.toDomain() },
                    defaultClubId = response.defaultClubId
                )
            },
            mapError = ::mapMemberStatusError
        )
    }

    private fun mapMemberStatusError(error: Throwable): ClubMemberStatusMutationResult {
        // Errors not listed here are rethrown to the caller rather than reported as a network
        // error, unlike the season settings mapping.
        return when (error) {
            is ClubForbiddenException -> ClubMemberStatusMutationResult.Forbidden
            is ClubNotFoundException -> ClubMemberStatusMutationResult.ClubNotFound
            is ClubMemberLimitReachedException -> ClubMemberStatusMutationResult.MemberLimitReached
            is InvalidClubDataException -> ClubMemberStatusMutationResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                ClubMemberStatusMutationResult.NetworkError
            }
            else -> throw error
        }
    }

    override suspend fun updateMemberProfile(
        clubId: Int,
        update: ClubMemberProfileUpdate
    ): ClubMemberProfileUpdateResult {
        // The whole profile is sent in one request, copying every field of the update as it is.
        val request = UpdateClubMemberProfileRequestDto(
            action = "update_member_profile",
            clubId = clubId,
            userId = update.userId,
            name = update.name,
            email = update.email,
            phone = update.phone,
            shirtNumber = update.shirtNumber,
            position = update.position,
            alternativePosition = update.alternativePosition
        )

        return executeWithSession(
            noActiveSession = ClubMemberProfileUpdateResult.NoActiveSession,
            networkError = ClubMemberProfileUpdateResult.NetworkError,
            action = { accessToken ->
                val response = remoteDataSource.updateMemberProfile(accessToken, request)
                ClubMemberProfileUpdateResult.Success(
                    clubs = response.clubs.map { it.toDomain() },
                    defaultClubId = response.defaultClubId
                )
            },
            mapError = ::mapMemberProfileUpdateError
        )
    }

    private fun mapMemberProfileUpdateError(error: Throwable): ClubMemberProfileUpdateResult {
        // Errors not listed here are rethrown to the caller. A duplicate email gets its own result
        // so the caller can tell it apart from other invalid data.
        return when (error) {
            is DuplicateClubMemberEmailException -> ClubMemberProfileUpdateResult.DuplicateEmail
            is ClubForbiddenException -> ClubMemberProfileUpdateResult.Forbidden
            is ClubNotFoundException -> ClubMemberProfileUpdateResult.ClubNotFound
            is InvalidClubDataException -> ClubMemberProfileUpdateResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                ClubMemberProfileUpdateResult.NetworkError
            }
            else -> throw error
        }
    }

}
