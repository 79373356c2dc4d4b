package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase

/**
 * Each handler sends its change through saveRoundChange, which supplies clubId, season and round,
 * so handlers pass only the change itself.
 */
class ClubsViewModel(
    private val manageClubRoundsUseCase: ManageClubRoundsUseCase,
    private val dataLoader: ClubsDataLoader
) : ViewModel() {

    // ---------- Rounds ----------

    fun onRoundPlayerRemoved(userId: Int, guestOrdinal: Int?) {
        // userId and guestOrdinal are passed through unchanged, including a null guestOrdinal.
        saveRoundChange {
            clubId, season, round ->
            manageClubRoundsUseCase.removePlayer(clubId, season, round, userId, guestOrdinal)
        }
    }

    /**
     * Registra la nota del evento y los jugadores seleccionados de la jornada.
     */
    fun onRoundEventFeedbackSaved(rating: Int?, selectedPlayerIds: List<Int>) {
        // The feedback and guest-review handlers pass dataLoader::reloadRoundDetail to
        // saveRoundChange. The other handlers call it without one, so changing which handlers pass
        // it changes what is reloaded after a save.
        saveRoundChange(dataLoader::reloadRoundDetail) {
            clubId, season, round ->
            manageClubRoundsUseCase.saveEventFeedback(
                clubId,
                season,
                round,
                rating,
                selectedPlayerIds
            )
        }
    }

    /**
     * Crea o actualiza la puntuación y la reseña de un invitado de la jornada,
     * identificado por su id de usuario.
     */
    fun onRoundGuestReviewSaved(targetUserId: Int, rating: Int?, review: String) {
        // Only targetUserId identifies the guest here. A second save for the same guest in this
        // round goes through the same saveGuestReview call.
        saveRoundChange(dataLoader::reloadRoundDetail) { clubId, season, round ->
            manageClubRoundsUseCase.saveGuestReview(
                clubId,
                season,
                round,
                targetUserId,
                rating,
                review
            )
        }
    }

    /**
     * Borra la puntuación de un invitado de la jornada.
     */
    fun onRoundGuestReviewDeleted(targetUserId: Int) {
        saveRoundChange(dataLoader::reloadRoundDetail) { clubId, season, round ->
            manageClubRoundsUseCase.deleteGuestReview(
                clubId,
                season,
                round,
                targetUserId
            )
        }
    }

    /**
     * Aprueba o rechaza la reseña de [authorUserId] sobre el invitado
     * [targetUserId] en la jornada.
     */
    fun onRoundGuestReviewModerated(authorUserId: Int, targetUserId: Int, approved: Boolean) {
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.moderateGuestReview(
                clubId,
                season,
                round,
                authorUserId,
                targetUserId,
                approved
            )
        }
    }

    /**
     * Fija el resultado de la jornada.
     */
    fun onRoundScoreChanged(homeScore: Int, awayScore: Int) {
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.updateScore(clubId, season, round, homeScore, awayScore)
        }
    }

    /**
     * Añade un socio a la jornada en el lado [teamSide] con la posición indicada.
     */
    fun onRoundClubPlayerAdded(userId: Int, position: String, teamSide: ClubTeamSide) {
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.addClubPlayer(
                clubId,
                season,
                round,
                userId,
                position,
                teamSide
            )
        }
    }

    fun onRoundDeleted() {
        // The round identity from saveRoundChange is the only input, so there is no per-player or
        // per-score argument.
        saveRoundChange { clubId, season, round -> manageClubRoundsUseCase.deleteRound(clubId, season, round) }
    }
}
