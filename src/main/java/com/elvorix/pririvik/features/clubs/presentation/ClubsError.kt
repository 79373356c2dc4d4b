/*
 * Enumerates the known failures of the clubs feature. They cover the session, club creation and
 * validation, deletion and archiving, membership, teams and season settings. Each data section's
 * loads and saves have their own entries, as do permissions and member limits.
 */
package com.elvorix.pririvik.features.clubs.presentation

/** Errores conocidos de clubes. */
enum class ClubsError {
    NoActiveSession,
    LoadFailed,
    SaveFailed,
    CreateClubFailed,
    InvalidClubData,
    DuplicateClubName,
    ClubNotEmpty,
    ClubDeleteForbidden,
    ClubArchiveBlocked,
    ClubArchiveFailed,
    MembershipRequestFailed,
    TeamSaveFailed,
    InvalidTeamConfiguration,
    SeasonSettingsSaveFailed,
    InvalidSeasonSettings,
    /**
     * Each ClubsDataSection entry has a matching load failure here, from AttendanceLoadFailed
     * through PermissionsLoadFailed.
     */
    AttendanceLoadFailed,
    PlayerOfMonthLoadFailed,
    RoundsLoadFailed,
    /** Error al cerrar la temporada actual. */
    CloseCurrentSeasonFailed,
    StandingsLoadFailed,
    /** Error al cargar estadísticas del club. */
    StatisticsLoadFailed,
    PlayerRatingsLoadFailed,
    PlayerRatingSaveFailed,
    PlayerRatingNotificationsSaveFailed,
    NextMatchLoadFailed,
    NextMatchSaveFailed,
    NextMatchIncompleteLineup,
    PermissionsLoadFailed,
    PermissionsSaveFailed,
    PermissionsForbidden,
    MemberLimitReached,
    DuplicateMemberEmail,
    /**
     * Attendance confirmation failure is listed apart from AttendanceLoadFailed, at the end.
     */
    AttendanceConfirmationFailed
}
