/*
 * Builds an internal read-only Map from TranslationKey to Italian display text, filled once by a
 * single buildMap block made only of put calls. Each entry pairs one key with one literal string.
 * Tokens in braces such as {count}, {date} or {user} stay in the text exactly as written, because
 * nothing here replaces them, picks a plural form or falls back to another language. Entries are
 * grouped by key prefix (Loading, Common, Home, Main, Settings, Clubs, Agenda, Login, Profile,
 * Admin, Credits, Support) and kept in the order they are put. A key with no put here gives null
 * from a plain Map lookup, and a key put twice keeps only its last value.
 */
package com.elvorix.pririvik.core.i18n

/**
 * buildMap passes the block a MutableMap and returns it as a Map when the block ends. The declared
 * type offers no put, so callers read entries but cannot add or change them through this property.
 * The property is internal, so only code in the same module can see it, and the top-level
 * initializer runs once, on first access. Iteration follows insertion order, which is why the
 * grouping below is also the order any code walking the entries would see.
 */
internal val italianTranslations: Map<TranslationKey, String> = buildMap {
    // The Loading keys hold plain sentences with no tokens, so they can be shown exactly as
    // stored. A new value added to TranslationKey does not appear here on its own: it needs its
    // own put, or a lookup for it returns null.
    put(
        TranslationKey.LoadingNoInternetConnection,
        "Nessuna connessione internet"
    )
    put(
        TranslationKey.LoadingConfigurationUnavailable,
        "Impossibile caricare la configurazione"
    )
    put(
        TranslationKey.LoadingAccessBlocked,
        "L'accesso non è temporaneamente disponibile"
    )
    put(
        TranslationKey.LoadingUpdateRequired,
        "Aggiorna l'app per continuare"
    )
    // The single word "Aggiorna" also appears under SupportRefresh further down. The keys are kept
    // separate so either text can change without affecting the other.
    put(
        TranslationKey.LoadingUpdateAction,
        "Aggiorna"
    )
    put(
        TranslationKey.LoadingUpdateFileNotFound,
        "File di aggiornamento non trovato"
    )
    // The three update progress texts (checking, downloading, installing) carry no ellipsis or
    // percentage. Any progress figure has to be drawn next to them, because there is no token for
    // it.
    put(
        TranslationKey.LoadingUpdateChecking,
        "Controllo aggiornamento"
    )
    put(
        TranslationKey.LoadingUpdateDownloading,
        "Download aggiornamento"
    )
    put(
        TranslationKey.LoadingUpdateInstalling,
        "Apertura programma di installazione"
    )
    put(
        TranslationKey.LoadingUpdateDownloadFailed,
        "Impossibile scaricare l'aggiornamento"
    )
    // A bare verb for a continue button. It has no trailing punctuation, like the other
    // single-word action labels in this map.
    put(
        TranslationKey.LoadingContinue,
        "Continua"
    )
    // The Common keys hold generic messages. CommonSaveError has exactly the same text as
    // ClubsFinesSaveError, but under a different key, so editing one entry never changes the
    // other.
    put(
        TranslationKey.CommonForbidden,
        "Non hai il permesso per eseguire questa azione"
    )
    put(
        TranslationKey.CommonLoadError,
        "Impossibile caricare i dati"
    )
    put(
        TranslationKey.CommonEmptyState,
        "Nessun dato configurato"
    )
    put(
        TranslationKey.CommonSaveError,
        "Impossibile salvare le modifiche"
    )
    // Unlike the other Common errors, this text names what failed ("l'utente"). It only reads
    // correctly where a user is being removed.
    put(
        TranslationKey.CommonRemoveError,
        "Impossibile rimuovere l'utente"
    )
    put(
        TranslationKey.CommonAddUser,
        "Aggiungi utente"
    )
    put(
        TranslationKey.CommonSearchUser,
        "Cerca utente"
    )
    put(
        TranslationKey.CommonClearSearch,
        "Cancella ricerca"
    )
    put(
        TranslationKey.CommonInviteUser,
        "Invita utente"
    )
    put(
        TranslationKey.CommonNoAssignedUsers,
        "Nessun utente assegnato"
    )
    put(
        TranslationKey.CommonRemoveUser,
        "Rimuovi utente"
    )
    // Accept and reject come in two forms each: a bare verb (CommonAccept, CommonReject) and a
    // fuller phrase naming the request (CommonAcceptJoinRequest, CommonRejectJoinRequest). This
    // gives short and descriptive labels for the same action.
    put(
        TranslationKey.CommonAcceptJoinRequest,
        "Accetta richiesta"
    )
    put(
        TranslationKey.CommonAccept,
        "Accetta"
    )
    put(
        TranslationKey.CommonReject,
        "Rifiuta"
    )
    put(
        TranslationKey.CommonRejectJoinRequest,
        "Rifiuta richiesta"
    )
    // The app name is written into this text as a literal, not as a token. SettingsShareAppAction,
    // SettingsShareAppMessage and SettingsShareAppEmailSubject do the same, so renaming the app
    // means editing each of those strings.
    put(
        TranslationKey.HomeWelcome,
        "Benvenuto in pririVik"
    )
    // Three tokens follow a fixed lead-in. If they are replaced with "Sabato", 14 and "marzo", the
    // result is "Il tuo prossimo evento è Sabato 14 marzo". Weekday texts in this map start with a
    // capital letter and month texts do not, and the result shows both.
    put(
        TranslationKey.HomeNextSportEventTitle,
        "Il tuo prossimo evento è {weekday} {day} {month}"
    )
    put(
        TranslationKey.HomeOnlyAttendingNextSportEvent,
        "Solo eventi a cui partecipo"
    )
    // A full sentence for the empty case, separate from the title key above. Only one of the two
    // reads correctly at a time.
    put(
        TranslationKey.HomeNoUpcomingAttendingSportEvents,
        "Non hai eventi futuri con partecipazione confermata"
    )
    put(
        TranslationKey.HomePendingActionsTitle,
        "Azioni in sospeso"
    )
    put(
        TranslationKey.HomePendingSupportTitle,
        "Nuove richieste"
    )
    // Two counts share one line, joined by a middle dot "·". With problems = 2 and suggestions = 5
    // the text reads "Problemi: 2 · Suggerimenti: 5". Each token has to be replaced on its own,
    // because they appear once each in fixed positions.
    put(
        TranslationKey.HomePendingSupportSummary,
        "Problemi: {problems} · Suggerimenti: {suggestions}"
    )
    put(
        TranslationKey.HomeReviewSupportAction,
        "Esamina le richieste"
    )
    // The Home request and invitation titles come in pairs that differ only by direction.
    // "Richieste di accesso ai tuoi club" covers requests received by your clubs, while
    // HomeMyClubJoinRequestsTitle covers requests you sent. The same split holds for sport-event
    // requests.
    put(
        TranslationKey.HomeClubJoinRequestsTitle,
        "Richieste di accesso ai tuoi club"
    )
    put(
        TranslationKey.HomeClubSentInvitationsTitle,
        "Inviti inviati dai tuoi club"
    )
    put(
        TranslationKey.HomeMyClubJoinRequestsTitle,
        "Le tue richieste inviate"
    )
    put(
        TranslationKey.HomeClubInvitationsTitle,
        "Inviti ai club"
    )
    put(
        TranslationKey.HomeSportEventJoinRequestsTitle,
        "Richieste ricevute per gli eventi"
    )
    put(
        TranslationKey.HomeMySportEventJoinRequestsTitle,
        "Le tue richieste inviate agli eventi"
    )
    put(
        TranslationKey.HomeSportEventInvitationsTitle,
        "Inviti agli eventi"
    )
    // A title for pending attendance at club events. It has no token, so any count shown with it
    // comes from elsewhere.
    put(
        TranslationKey.HomeClubAttendanceConfirmationsTitle,
        "Partecipazione in sospeso agli eventi del club"
    )
    put(
        TranslationKey.HomePendingSportEventFinishesTitle,
        "Eventi da terminare"
    )
    put(
        TranslationKey.HomeReviewSportEventAction,
        "Controlla"
    )
    // "Vota formazione" is one of several short action verbs in this block (Controlla, Valuta,
    // Valuta/recensisci). The slash in the guest action joins two verbs and is not a path or a
    // token separator.
    put(
        TranslationKey.HomeVoteRecommendedLineupAction,
        "Vota formazione"
    )
    put(
        TranslationKey.HomePlayerRatingsTitle,
        "Valutazioni in sospeso"
    )
    // Singular and plural live under different keys: this one says "partecipante", the next one
    // "partecipanti". The map has no plural rules, so the caller chooses the key. Count 1 should
    // read "1 partecipante da valutare", and count 4 should read "4 partecipanti da valutare".
    put(
        TranslationKey.HomePendingPlayerRatingCount,
        "{count} partecipante da valutare"
    )
    put(
        TranslationKey.HomePendingPlayerRatingsCount,
        "{count} partecipanti da valutare"
    )
    // Same singular/plural split for pending feedback: "recensione" for one and "recensioni" under
    // the Reviews key. Both keep {count} at the very start of the text.
    put(
        TranslationKey.HomePendingGuestReviewCount,
        "{count} recensione in sospeso"
    )
    put(
        TranslationKey.HomePendingGuestReviewsCount,
        "{count} recensioni in sospeso"
    )
    put(
        TranslationKey.HomeGuestFeedbackTitle,
        "Ospiti da valutare o recensire"
    )
    // Third singular/plural pair in this block ("ospite" and "ospiti"). The word "in sospeso"
    // stays the same in both forms, so only the noun changes between the two keys.
    put(
        TranslationKey.HomePendingGuestFeedbackCount,
        "{count} ospite in sospeso"
    )
    put(
        TranslationKey.HomePendingGuestFeedbacksCount,
        "{count} ospiti in sospeso"
    )
    put(
        TranslationKey.HomeRateGuestAction,
        "Valuta/recensisci"
    )
    put(
        TranslationKey.HomeRatePlayersAction,
        "Valuta"
    )
    put(
        TranslationKey.HomeMemberPositionsTitle,
        "Posizioni mancanti"
    )
    put(
        TranslationKey.HomeCompleteMemberPositionAction,
        "Completa posizione"
    )
    put(
        TranslationKey.HomeCancelJoinRequest,
        "Annulla richiesta"
    )
    put(
        TranslationKey.HomePlayedSportEventsTitle,
        "Eventi a cui hai partecipato"
    )
    put(
        TranslationKey.HomeStandaloneSportEvents,
        "Eventi indipendenti"
    )
    put(
        TranslationKey.HomePlayedSportEventsTotal,
        "Totale"
    )
    // Only {id} is a token; the "#" and the word "Club" are literal. With id 17 the text becomes
    // "Club #17", which gives something to show when a club has no name to display.
    put(
        TranslationKey.HomeClubFallback,
        "Club #{id}"
    )
    put(
        TranslationKey.HomeParticipatedSportEventsBySportTitle,
        "Partecipazioni per sport"
    )
    // The Main keys hold navigation and settings-menu labels. "menù" is spelled with an accent
    // here and in ClubsMenuTitle, so a text search for the plain spelling will not find these two.
    put(
        TranslationKey.MainOpenProfileMenu,
        "Apri il menù profilo"
    )
    put(
        TranslationKey.MainNavigateBack,
        "Indietro"
    )
    put(
        TranslationKey.MainUserFallback,
        "Utente"
    )
    put(
        TranslationKey.MainNotifications,
        "Notifiche"
    )
    put(
        TranslationKey.MainProfile,
        "Profilo"
    )
    put(
        TranslationKey.MainSettings,
        "Impostazioni"
    )
    put(
        TranslationKey.MainSecurity,
        "Sicurezza"
    )
    // The biometric texts include a description, an unavailable message and two outcome messages.
    // The enable-failed text uses a typographic apostrophe (’) rather than the ASCII one, so a
    // search has to allow for both characters.
    put(
        TranslationKey.BiometricAccess,
        "Accesso biometrico"
    )
    put(
        TranslationKey.BiometricAccessDescription,
        "Richiede la biometria prima di ripristinare la sessione salvata su questo dispositivo."
    )
    put(
        TranslationKey.BiometricAccessUnavailable,
        "La biometria non è disponibile o configurata su questo dispositivo."
    )
    put(
        TranslationKey.BiometricAccessEnableFailed,
        "Impossibile attivare l’accesso biometrico."
    )
    put(
        TranslationKey.BiometricAccessEnableCancelled,
        "Attivazione annullata."
    )
    // The two biometric buttons, "Attiva" and "Non ora", are an enable/skip pair. The text
    // "Attiva" also appears under MainAdminModeActive's neighbours and AdminUserSessionsActive,
    // each with its own key.
    put(
        TranslationKey.BiometricAccessEnableAction,
        "Attiva"
    )
    put(
        TranslationKey.BiometricAccessSkipAction,
        "Non ora"
    )
    put(
        TranslationKey.MainLanguage,
        "Lingua"
    )
    put(
        TranslationKey.MainTheme,
        "Tema"
    )
    // The admin-mode banner text has no token. ProfileAdminModeActive further down carries a
    // longer sentence for the same state.
    put(
        TranslationKey.MainAdminModeActive,
        "Modalità amministratore attiva"
    )
    // The three theme labels System, Light and Dark are the only ThemeMode keys put here. Adding a
    // fourth mode needs a new put for it.
    put(
        TranslationKey.ThemeModeSystem,
        "Sistema"
    )
    put(
        TranslationKey.ThemeModeLight,
        "Chiaro"
    )
    put(
        TranslationKey.ThemeModeDark,
        "Scuro"
    )
    put(
        TranslationKey.MainSound,
        "Suoni"
    )
    put(
        TranslationKey.SettingsAbout,
        "Informazioni"
    )
    // {version} is the only token, placed after a colon. The same token appears in
    // SettingsUpdateAvailableFormat, so both texts expect the version to be provided as ready-made
    // text.
    put(
        TranslationKey.SettingsCurrentVersionFormat,
        "Versione installata: {version}"
    )
    put(
        TranslationKey.SettingsCheckUpdateAction,
        "Cerca aggiornamento"
    )
    // The "up to date" and "update available" messages are separate keys, not one text with a
    // condition. Only the second carries {version}.
    put(
        TranslationKey.SettingsNoUpdateAvailable,
        "L’app è aggiornata"
    )
    put(
        TranslationKey.SettingsUpdateAvailableFormat,
        "Nuova versione disponibile: {version}"
    )
    put(
        TranslationKey.SettingsUpdateCheckError,
        "Impossibile controllare gli aggiornamenti"
    )
    put(
        TranslationKey.SettingsReloadWebAction,
        "Ricarica app"
    )
    // This text describes reloading the web app. It uses a typographic apostrophe in "l’app", as
    // does SettingsNoUpdateAvailable above.
    put(
        TranslationKey.SettingsWebReloadDescription,
        "Ricarica l’app web per caricare l’ultima versione pubblicata."
    )
    put(
        TranslationKey.SettingsShareAppAction,
        "Invita su pririVik"
    )
    put(
        TranslationKey.SettingsShareAppConfirmTitle,
        "Invia invito"
    )
    // The confirmation text states that an invitation code is created before the share options
    // open. Whatever order the sharing steps actually run in has to match this sentence.
    put(
        TranslationKey.SettingsShareAppConfirmMessage,
        "Verrà creato un codice di invito prima di aprire le opzioni di condivisione. Continua solo se vuoi condividerlo ora."
    )
    put(
        TranslationKey.SettingsShareAppConfirmAction,
        "Invia invito"
    )
    // The \n escapes become real line breaks, and each "\n\n" leaves a blank line. With all four
    // tokens filled in, the text spans nine lines: the invite sentence, a blank line, "Accedi dal
    // web:", the web URL, a blank line, the install line, the Android URL, a blank line, and the
    // code line. {username}, {webUrl}, {androidUrl} and {invitationCode} each appear once.
    put(
        TranslationKey.SettingsShareAppMessage,
        "{username} ti invita su pririVik.\n\nAccedi dal web:\n{webUrl}\n\nInstalla l’app Android:\n{androidUrl}\n\nCodice di invito: {invitationCode}"
    )
    put(
        TranslationKey.SettingsShareOnlyByEmail,
        "Condividi solo via email"
    )
    // The email subject repeats the invite sentence from the message above but without the final
    // period, and uses only the {username} token.
    put(
        TranslationKey.SettingsShareAppEmailSubject,
        "{username} ti invita su pririVik"
    )
    // This text ends with the single ellipsis character "…" rather than three dots. Some other
    // texts in this map use "..." instead, so the two spellings do not match in a search.
    put(
        TranslationKey.SettingsInvitationCreating,
        "Creazione dell’invito…"
    )
    put(
        TranslationKey.SettingsInvitationCreateError,
        "Non è stato possibile creare l’invito. Riprova."
    )
    // SoundEnabled and SoundEnableAction have the same text, "Attiva suoni". Keeping two keys lets
    // the toggle label and the button text change independently.
    put(
        TranslationKey.SoundEnabled,
        "Attiva suoni"
    )
    put(
        TranslationKey.SoundVolume,
        "Volume"
    )
    put(
        TranslationKey.SoundEnabledDescription,
        "Consente all'app di riprodurre suoni."
    )
    put(
        TranslationKey.SoundEnableAction,
        "Attiva suoni"
    )
    put(
        TranslationKey.SoundDisableAction,
        "Disattiva suoni"
    )
    // The reminder keys come in groups: an on/off label, a description, a notification title and a
    // notification body. Only the body texts carry tokens.
    put(
        TranslationKey.MainNotificationReminders,
        "Promemoria"
    )
    put(
        TranslationKey.PendingAttendanceReminderEnabled,
        "Ricorda i prossimi eventi"
    )
    put(
        TranslationKey.PendingAttendanceReminderEnabledDescription,
        "Ti avvisa prima di un evento a cui partecipi."
    )
    put(
        TranslationKey.PendingAttendanceReminderNotificationTitle,
        "Hai un evento in programma"
    )
    // Two tokens in order: {date}, then {time}. With "12/03" and "18:30" the text reads "Hai un
    // evento il 12/03 alle 18:30." The text adds no date or time formatting of its own.
    put(
        TranslationKey.PendingAttendanceReminderNotificationBody,
        "Hai un evento il {date} alle {time}."
    )
    put(
        TranslationKey.AttendanceConfirmationReminderEnabled,
        "Ricorda di confermare la presenza"
    )
    put(
        TranslationKey.AttendanceConfirmationReminderEnabledDescription,
        "Avvisa prima della chiusura di una convocazione senza risposta."
    )
    put(
        TranslationKey.AttendanceConfirmationReminderNotificationTitle,
        "Conferma la tua presenza"
    )
    // Two body variants for the same reminder. This one has {event} and {date}, and the next one
    // also has {deadline}. The caller picks the key depending on whether a deadline exists,
    // because no single text covers both cases.
    put(
        TranslationKey.AttendanceConfirmationReminderNotificationBody,
        "Non hai ancora indicato se parteciperai a {event} il {date}."
    )
    // With event "Partita", date "sabato" and deadline "venerdì" the text reads "Non hai ancora
    // risposto per Partita il sabato. Rispondi prima del venerdì." The article "il"/"del" is fixed
    // in the text, whatever value fills each token.
    put(
        TranslationKey.AttendanceConfirmationReminderNotificationBodyWithDeadline,
        "Non hai ancora risposto per {event} il {date}. Rispondi prima del {deadline}."
    )
    put(
        TranslationKey.AttendanceChangeNotificationsEnabled,
        "Cambi di presenza rilevanti"
    )
    put(
        TranslationKey.AttendanceChangeNotificationsEnabledDescription,
        "Ti avvisa quando qualcuno partecipa o si toglie da partite ed eventi rilevanti per te."
    )
    put(
        TranslationKey.AttendanceChangeNotificationTitle,
        "Cambio di presenza"
    )
    // Joined and left are separate bodies under one shared title,
    // AttendanceChangeNotificationTitle. Both use {player} and {event} in the same order.
    put(
        TranslationKey.AttendanceChangeJoinedNotificationBody,
        "{player} parteciperà a {event}."
    )
    put(
        TranslationKey.AttendanceChangeLeftNotificationBody,
        "{player} si è tolto da {event}."
    )
    put(
        TranslationKey.NewClubEventNotificationsEnabled,
        "Nuovi eventi del club"
    )
    put(
        TranslationKey.NewClubEventNotificationsEnabledDescription,
        "Ti avvisa quando viene creato un evento in uno dei tuoi club."
    )
    // The title carries only {club}. The body below is made of three tokens joined by middle dots,
    // so with "Allenamento", "12/03" and "18:30" it reads "Allenamento · 12/03 · 18:30".
    put(
        TranslationKey.NewClubEventNotificationTitle,
        "Nuovo evento in {club}"
    )
    put(
        TranslationKey.NewClubEventNotificationBody,
        "{event} · {date} · {time}"
    )
    // Each language name is written in that language's own form ("Deutsch", not "Tedesco"), so
    // these eight labels are not translated into Italian.
    put(
        TranslationKey.LanguageSpanish,
        "Español"
    )
    put(
        TranslationKey.LanguageEnglish,
        "English"
    )
    put(
        TranslationKey.LanguageFrench,
        "Français"
    )
    put(
        TranslationKey.LanguageGerman,
        "Deutsch"
    )
    put(
        TranslationKey.LanguageItalian,
        "Italiano"
    )
    put(
        TranslationKey.LanguagePortuguese,
        "Português"
    )
    put(
        TranslationKey.LanguageCatalan,
        "Català"
    )
    put(
        TranslationKey.LanguageGalician,
        "Galego"
    )
    // MainLogout, MainLogoutConfirmTitle and MainLogoutConfirmAction all hold "Esci". They are
    // kept as three keys so the menu item, dialog title and button can be worded differently
    // later.
    put(
        TranslationKey.MainLogout,
        "Esci"
    )
    put(
        TranslationKey.MainLogoutError,
        "Impossibile uscire"
    )
    put(
        TranslationKey.MainLogoutConfirmTitle,
        "Esci"
    )
    put(
        TranslationKey.MainLogoutConfirmMessage,
        "Vuoi chiudere la sessione attuale?"
    )
    put(
        TranslationKey.MainLogoutConfirmAction,
        "Esci"
    )
    put(
        TranslationKey.MainLogoutCancelAction,
        "Annulla"
    )
    // A single hint text for the press-back-again exit gesture. It has no token, so the text does
    // not state how long the second press may wait.
    put(
        TranslationKey.MainPressBackAgainToExit,
        "Premi di nuovo indietro per uscire"
    )
    put(
        TranslationKey.MainCurrentDateFallback,
        "Oggi"
    )
    // The layout here matches the tail of HomeNextSportEventTitle. "Venerdi", 3 and "gennaio" give
    // "Venerdi 3 gennaio". MainCurrentDateFallback ("Oggi") is a separate key for when no date
    // text is built.
    put(
        TranslationKey.MainCurrentDateFormat,
        "{weekday} {day} {month}"
    )
    // Seven weekday keys, Monday to Sunday, each starting with a capital letter. AgendaSaturday
    // further down is a separate upper-case "SABATO", not a reuse of this entry.
    put(
        TranslationKey.MainWeekdayMonday,
        "Lunedi"
    )
    put(
        TranslationKey.MainWeekdayTuesday,
        "Martedi"
    )
    put(
        TranslationKey.MainWeekdayWednesday,
        "Mercoledi"
    )
    put(
        TranslationKey.MainWeekdayThursday,
        "Giovedi"
    )
    put(
        TranslationKey.MainWeekdayFriday,
        "Venerdi"
    )
    put(
        TranslationKey.MainWeekdaySaturday,
        "Sabato"
    )
    put(
        TranslationKey.MainWeekdaySunday,
        "Domenica"
    )
    // Twelve month keys in calendar order, all in lower case, so they read correctly inside a
    // sentence after a day number ("14 marzo").
    put(
        TranslationKey.MainMonthJanuary,
        "gennaio"
    )
    put(
        TranslationKey.MainMonthFebruary,
        "febbraio"
    )
    put(
        TranslationKey.MainMonthMarch,
        "marzo"
    )
    put(
        TranslationKey.MainMonthApril,
        "aprile"
    )
    put(
        TranslationKey.MainMonthMay,
        "maggio"
    )
    put(
        TranslationKey.MainMonthJune,
        "giugno"
    )
    put(
        TranslationKey.MainMonthJuly,
        "luglio"
    )
    put(
        TranslationKey.MainMonthAugust,
        "agosto"
    )
    put(
        TranslationKey.MainMonthSeptember,
        "settembre"
    )
    put(
        TranslationKey.MainMonthOctober,
        "ottobre"
    )
    put(
        TranslationKey.MainMonthNovember,
        "novembre"
    )
    put(
        TranslationKey.MainMonthDecember,
        "dicembre"
    )
    // Tab labels. MainTabProfile is put later in the map, after the search-map block, but
    // insertion order matters only to code that iterates the map, not to lookups by key.
    put(
        TranslationKey.MainTabHome,
        "Home"
    )
    put(
        TranslationKey.MainTabAgenda,
        "Agenda"
    )
    put(
        TranslationKey.MainTabSearchSportEvent,
        "Cerca"
    )
    put(
        TranslationKey.MainTabClub,
        "Club"
    )
    // Subtitles under the tab titles, one per key. MainSubtitleHome and MainSubtitleAgenda have no
    // token.
    put(
        TranslationKey.MainSubtitleHome,
        "Il tuo riepilogo attivita"
    )
    put(
        TranslationKey.MainSubtitleAgenda,
        "Le tue prossime eventi"
    )
    put(
        TranslationKey.MainSubtitleSearchSportEvent,
        "Trova eventi"
    )
    // The SearchSportEventMap keys hold the map-search texts. "Cerca zona" is the action, and
    // SearchSportEventMapSearchLabel is the field hint.
    put(
        TranslationKey.SearchSportEventMapSearchAction,
        "Cerca zona"
    )
    put(
        TranslationKey.SearchSportEventMapSearchLabel,
        "Inserisci un indirizzo"
    )
    // This text ends with three ASCII dots, unlike SettingsInvitationCreating, which uses the "…"
    // character.
    put(
        TranslationKey.SearchSportEventMapSearching,
        "Ricerca della posizione..."
    )
    put(
        TranslationKey.SearchSportEventMapGeocodingUnavailable,
        "La ricerca delle posizioni non è configurata"
    )
    put(
        TranslationKey.SearchSportEventMapNoResults,
        "Nessuna posizione trovata"
    )
    put(
        TranslationKey.SearchSportEventMapSearchThisArea,
        "Cerca in questa zona"
    )
    // "Giornata {round}" is the same text as AgendaRoundFormat further down. The two keys are
    // filled separately, so round 5 gives "Giornata 5" in either place.
    put(
        TranslationKey.SearchSportEventMapEventRoundFormat,
        "Giornata {round}"
    )
    put(
        TranslationKey.SearchSportEventMapEventDateTime,
        "Data e ora"
    )
    put(
        TranslationKey.SearchSportEventMapEventLocation,
        "Luogo"
    )
    put(
        TranslationKey.SearchSportEventMapEventClub,
        "Club"
    )
    // Request, cancel request, request sent and invitation pending are four separate states, each
    // with its own text. SearchSportEventMapEventRequestUnavailable covers the case where the
    // event no longer takes requests.
    put(
        TranslationKey.SearchSportEventMapEventRequestAction,
        "Invia richiesta"
    )
    put(
        TranslationKey.SearchSportEventMapEventCancelRequestAction,
        "Annulla richiesta"
    )
    put(
        TranslationKey.SearchSportEventMapEventRequestSent,
        "Richiesta inviata"
    )
    put(
        TranslationKey.SearchSportEventMapEventInvitationPending,
        "Hai un invito in sospeso"
    )
    put(
        TranslationKey.SearchSportEventMapClubAlreadyMember,
        "Fai già parte di questo club"
    )
    put(
        TranslationKey.SearchSportEventMapClubRequestMembershipAction,
        "Richiedi di unirti"
    )
    put(
        TranslationKey.SearchSportEventMapEventRequestError,
        "Impossibile salvare la richiesta"
    )
    put(
        TranslationKey.SearchSportEventMapEventRequestUnavailable,
        "Questo evento non accetta più richieste"
    )
    // Filter labels and their options. The content filter has two option texts, Eventi and Club,
    // with no "all" option key in this group.
    put(
        TranslationKey.SearchSportEventMapSportFilterLabel,
        "Sport"
    )
    put(
        TranslationKey.SearchSportEventMapContentFilterLabel,
        "Contenuto"
    )
    put(
        TranslationKey.SearchSportEventMapContentFilterEvents,
        "Eventi"
    )
    put(
        TranslationKey.SearchSportEventMapContentFilterClubs,
        "Club"
    )
    put(
        TranslationKey.SearchSportEventMapRefreshThisArea,
        "Aggiorna questa zona"
    )
    // Each of the three result counts has a single form with {count} at the start. Unlike the Home
    // pending counts, they have no separate singular key.
    put(
        TranslationKey.SearchSportEventMapEventsFound,
        "{count} eventi"
    )
    put(
        TranslationKey.SearchSportEventMapClubsFound,
        "{count} club"
    )
    put(
        TranslationKey.SearchSportEventMapResultsFound,
        "{count} risultati"
    )
    // Previous and next result are full phrases, not arrows, so they can serve as accessible
    // descriptions for icon buttons.
    put(
        TranslationKey.SearchSportEventMapPreviousResult,
        "Risultato precedente"
    )
    put(
        TranslationKey.SearchSportEventMapNextResult,
        "Risultato successivo"
    )
    // Three pairs of title and message for the device-location states: disabled, permission denied
    // and unavailable. The disabled pair comes with its own enable action, and
    // SearchSportEventMapDeviceLocationOkAction ("OK") is the shared dismiss text.
    put(
        TranslationKey.SearchSportEventMapDeviceLocationContentDescription,
        "Vai alla mia posizione"
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationDisabledTitle,
        "Posizione disattivata"
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationDisabledMessage,
        "Attiva la posizione del dispositivo per centrare la mappa sulla tua posizione attuale."
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationEnableAction,
        "Attiva posizione"
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationPermissionDeniedTitle,
        "Permesso posizione negato"
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationPermissionDeniedMessage,
        "Consenti l’accesso alla posizione per centrare la mappa sulla tua posizione attuale."
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationUnavailableTitle,
        "Posizione non disponibile"
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationUnavailableMessage,
        "Non è stato possibile ottenere la posizione attuale del dispositivo."
    )
    put(
        TranslationKey.SearchSportEventMapDeviceLocationOkAction,
        "OK"
    )
    // The map-search error is a separate key from SearchSportEventMapNoResults. It separates a
    // failed search from one that found no results.
    put(
        TranslationKey.SearchSportEventMapSearchError,
        "Impossibile cercare la posizione"
    )
    put(
        TranslationKey.MainTabProfile,
        "Profilo"
    )
    // The Clubs keys make up the largest group. Many of its single-word entries ("Club",
    // "Stagione", "Eventi") repeat words found in other groups under different keys.
    put(
        TranslationKey.ClubsTitle,
        "Club"
    )
    put(
        TranslationKey.ClubsNoActiveSession,
        "Sessione scaduta. Accedi di nuovo"
    )
    put(
        TranslationKey.ClubsLoadError,
        "Impossibile caricare i tuoi club"
    )
    put(
        TranslationKey.ClubsRetry,
        "Riprova"
    )
    put(
        TranslationKey.ClubsSectionTitle,
        "Club"
    )
    // "Crea club" is stored under ClubsCreateClubAction, CreateClubTitle and CreateClubSubmit.
    // Changing the wording in one place leaves the other two as they are.
    put(
        TranslationKey.ClubsCreateClubAction,
        "Crea club"
    )
    put(
        TranslationKey.CreateClubTitle,
        "Crea club"
    )
    put(
        TranslationKey.CreateClubDescription,
        "Creazione di un nuovo club"
    )
    // The join-request texts include the action, a search label, the submit verb, a success
    // message and an error. "Richiesta inviata" here matches SearchSportEventMapEventRequestSent
    // word for word.
    put(
        TranslationKey.ClubsRequestMembershipAction,
        "Richiedi accesso"
    )
    put(
        TranslationKey.ClubsRequestMembershipSearchLabel,
        "Cerca club"
    )
    put(
        TranslationKey.ClubsRequestMembershipSubmit,
        "Richiedi"
    )
    put(
        TranslationKey.ClubsRequestMembershipSent,
        "Richiesta inviata"
    )
    put(
        TranslationKey.ClubsRequestMembershipError,
        "Impossibile richiedere l'accesso"
    )
    put(
        TranslationKey.CreateClubName,
        "Nome"
    )
    put(
        TranslationKey.CreateClubLocation,
        "Ubicazione"
    )
    put(
        TranslationKey.ClubsShowOnMap,
        "Mostra il club sulla mappa"
    )
    put(
        TranslationKey.CreateClubSubmit,
        "Crea club"
    )
    put(
        TranslationKey.CreateClubCreated,
        "Club creato"
    )
    put(
        TranslationKey.CreateClubCreateError,
        "Impossibile creare il club"
    )
    // The invalid-data text names two fields, name and sport. If validation checks other fields,
    // this text will not mention them.
    put(
        TranslationKey.CreateClubInvalidData,
        "Controlla nome e sport"
    )
    put(
        TranslationKey.CreateClubDuplicateName,
        "Esiste già un club con questo nome"
    )
    // {club} is the only token. With a club named "Amici" the text reads "Club predefinito:
    // Amici". ClubsNoDefaultClub covers the case with no club.
    put(
        TranslationKey.ClubsDefaultClubFormat,
        "Club predefinito: {club}"
    )
    put(
        TranslationKey.ClubsNoDefaultClub,
        "Nessun club predefinito"
    )
    put(
        TranslationKey.ClubsImpersonatedUserTitle,
        "Utente impersonato"
    )
    // Only {name}, {username} and {id} are tokens. The parentheses, "@", " - " and "ID" are
    // literal, so "Nome", "utente1" and 42 give "Nome (@utente1) - ID 42".
    put(
        TranslationKey.ClubsImpersonatedUserFormat,
        "{name} (@{username}) - ID {id}"
    )
    put(
        TranslationKey.ClubsChangeDefaultClub,
        "Cambia club predefinito"
    )
    put(
        TranslationKey.ClubsCurrentDefault,
        "Questo è il tuo club predefinito"
    )
    put(
        TranslationKey.ClubsSetAsDefaultTitle,
        "Usa questo club come predefinito"
    )
    // {club} again, after "Club selezionato:". The confirm action for this choice is the short
    // verb "Imposta" below.
    put(
        TranslationKey.ClubsSelectedClubFormat,
        "Club selezionato: {club}"
    )
    put(
        TranslationKey.ClubsSetAsDefaultAction,
        "Imposta"
    )
    put(
        TranslationKey.ClubsSaveDefaultError,
        "Impossibile cambiare il club predefinito"
    )
    put(
        TranslationKey.ClubsManagementTitle,
        "Gestione club"
    )
    put(
        TranslationKey.ClubsAvailableSections,
        "Sezioni attive"
    )
    put(
        TranslationKey.ClubsSport,
        "Sport"
    )
    // These sport names differ from the AgendaSport set further down ("Pallacanestro" vs "Basket",
    // "Calcetto" vs "Futsal", "Calcio a 7" vs "Calcio 7"). Each group is looked up by its own
    // keys, so changes to one set do not reach the other.
    put(
        TranslationKey.ClubsSportFootball,
        "Calcio"
    )
    put(
        TranslationKey.ClubsSportBasketball,
        "Pallacanestro"
    )
    put(
        TranslationKey.ClubsSportFutsal,
        "Calcetto"
    )
    put(
        TranslationKey.ClubsSportFootball7,
        "Calcio a 7"
    )
    put(
        TranslationKey.ClubsSportOther,
        "Altro"
    )
    put(
        TranslationKey.ClubsMonthlyFee,
        "Quota mensile"
    )
    put(
        TranslationKey.ClubsSportEventPrice,
        "Prezzo per evento"
    )
    put(
        TranslationKey.ClubsPaymentDueDay,
        "Giorno limite di pagamento"
    )
    // Two player limits are labelled apart by call-up state: open ("aperta") and closed
    // ("chiusa"). Each key names only its own case.
    put(
        TranslationKey.ClubsSportEventPlayerLimit,
        "Limite di giocatori con convocazione aperta"
    )
    put(
        TranslationKey.ClubsClosedLineupPlayerLimit,
        "Limite di giocatori con convocazione chiusa"
    )
    put(
        TranslationKey.ClubsRecommendedLineupVoting,
        "Votazione delle formazioni consigliate"
    )
    // The label says the voting close time is counted in hours before the event. The number itself
    // is not part of this text.
    put(
        TranslationKey.ClubsLineupVotingDeadlineHours,
        "Ore prima dell'evento per chiudere la votazione"
    )
    put(
        TranslationKey.ClubsRecommendedLineupsTitle,
        "Formazioni proposte"
    )
    put(
        TranslationKey.ClubsLineupVotingResultTitle,
        "Risultato della votazione delle formazioni"
    )
    // {value} means different things in nearby keys: the deadline here, the option number in
    // ClubsLineupOption, and the vote count in ClubsLineupVotes. Option 2 gives "Opzione 2", and 7
    // votes give "7 voti".
    put(
        TranslationKey.ClubsLineupVotingDeadline,
        "Fine votazione: {value}"
    )
    put(
        TranslationKey.ClubsLineupOption,
        "Opzione {value}"
    )
    put(
        TranslationKey.ClubsLineupSelectedOption,
        "Opzione {value} selezionata"
    )
    // This text covers voting that ended with no winning lineup. It is separate from
    // ClubsLineupSelectedOption, which needs an option number.
    put(
        TranslationKey.ClubsLineupNoSelection,
        "Votazione terminata senza una formazione selezionata"
    )
    put(
        TranslationKey.ClubsVoteLineup,
        "Vota questa opzione"
    )
    put(
        TranslationKey.ClubsYourLineupVote,
        "Il tuo voto"
    )
    put(
        TranslationKey.ClubsRegenerateLineups,
        "Rigenera proposte"
    )
    // Two warnings for regenerating proposals. One says existing votes will be deleted, and the
    // other says no vote was cast. The caller picks one by whether any votes exist, since neither
    // text has a token.
    put(
        TranslationKey.ClubsRegenerateVotesWarning,
        "I voti esistenti verranno eliminati. Rigenerare le proposte?"
    )
    put(
        TranslationKey.ClubsRegenerateNoVotesWarning,
        "Non è stato espresso alcun voto. Rigenerare le proposte?"
    )
    put(
        TranslationKey.ClubsLineupLateAdditions,
        "Aggiunte successive"
    )
    put(
        TranslationKey.ClubsLineupWinner,
        "Proposta scelta"
    )
    put(
        TranslationKey.ClubsLineupNotSelected,
        "Non selezionata"
    )
    put(
        TranslationKey.ClubsLineupVotes,
        "{value} voti"
    )
    // The publication texts refer to a "giornata" (matchday), while ClubsEventPublicationPolicy
    // speaks of "evento". They are separate keys, so either wording can change alone.
    put(
        TranslationKey.ClubsEventPublicationSectionTitle,
        "Pubblicazione delle giornate"
    )
    put(
        TranslationKey.ClubsEventPublicationWhenToPublish,
        "Quando pubblicare"
    )
    put(
        TranslationKey.ClubsEventPublicationDaysBeforeCount,
        "Numero di giorni prima"
    )
    put(
        TranslationKey.ClubsEventPublicationPolicy,
        "Pubblicazione dell’evento"
    )
    // Five publication choices: at call-up close, never automatically, on creation, on the event
    // day, and a given number of days before. ClubsEventPublicationDaysBeforeCount labels the
    // number field for the last choice.
    put(
        TranslationKey.ClubsEventPublicationWhenCallUpCloses,
        "Alla chiusura della convocazione"
    )
    put(
        TranslationKey.ClubsEventPublicationManualUnpublished,
        "Non pubblicare automaticamente"
    )
    put(
        TranslationKey.ClubsEventPublicationPublishOnCreate,
        "Pubblica alla creazione della giornata"
    )
    put(
        TranslationKey.ClubsEventPublicationEventDay,
        "Il giorno della giornata"
    )
    put(
        TranslationKey.ClubsEventPublicationDaysBefore,
        "Giorni prima della giornata"
    )
    // ClubsAttendanceAlwaysOpen is the text for the case with no confirmation window, next to the
    // label for the number of days.
    put(
        TranslationKey.ClubsAttendanceConfirmationDays,
        "Giorni prima dell'evento per confermare la presenza"
    )
    put(
        TranslationKey.ClubsAttendanceAlwaysOpen,
        "Convocazione sempre aperta"
    )
    put(
        TranslationKey.ClubsLocation,
        "Ubicazione"
    )
    put(
        TranslationKey.LocationPickerTitle,
        "Seleziona posizione"
    )
    // The picker description tells the user to tap or drag the marker. It refers to the club,
    // although the picker's other texts do not.
    put(
        TranslationKey.LocationPickerDescription,
        "Tocca o trascina il segnaposto per scegliere il punto salvato per il club."
    )
    put(
        TranslationKey.LocationPickerOpen,
        "Scegli sulla mappa"
    )
    // Required and optional location names differ only by a literal "*" versus "· Facoltativo".
    // The feminine "Facoltativa" in the next key agrees with "Posizione".
    put(
        TranslationKey.LocationNameRequired,
        "Nome del luogo *"
    )
    put(
        TranslationKey.LocationNameOptional,
        "Nome del luogo · Facoltativo"
    )
    put(
        TranslationKey.LocationMapPositionOptional,
        "Posizione sulla mappa · Facoltativa"
    )
    put(
        TranslationKey.LocationMapAdd,
        "Aggiungi alla mappa"
    )
    put(
        TranslationKey.LocationMapSelected,
        "Posizione indicata"
    )
    put(
        TranslationKey.LocationMapOpenExternal,
        "Apri nelle mappe"
    )
    put(
        TranslationKey.LocationMapChange,
        "Modifica posizione sulla mappa"
    )
    put(
        TranslationKey.LocationMapRemove,
        "Rimuovi posizione dalla mappa"
    )
    put(
        TranslationKey.LocationPickerCancel,
        "Annulla"
    )
    put(
        TranslationKey.LocationPickerConfirm,
        "Usa posizione"
    )
    // Only the leading word "Mappa:" is Italian. The rest of the text is fixed attribution and is
    // not translated.
    put(
        TranslationKey.LocationPickerMapProvider,
        "Mappa: MapLibre + MapTiler"
    )
    put(
        TranslationKey.ClubsDeleteClubAction,
        "Elimina club"
    )
    put(
        TranslationKey.ClubsDeleteClubTitle,
        "Elimina club"
    )
    // The text states fixed conditions for deletion and a refund of 20 credits as literal words,
    // not tokens. If the amount changes elsewhere, this sentence must be edited by hand.
    put(
        TranslationKey.ClubsDeleteClubMessage,
        "Il club verrà eliminato definitivamente se lo hai creato, sei il suo unico membro e non contiene stagioni o eventi. Verranno eliminati anche permessi e configurazioni e saranno rimborsati 20 crediti."
    )
    put(
        TranslationKey.ClubsDeleteClubConfirm,
        "Elimina"
    )
    put(
        TranslationKey.ClubsDeleteClubCancel,
        "Annulla"
    )
    // The not-empty text names four blockers: other members, requests, seasons and events.
    // ClubsDeleteClubMessage above lists seasons and events but not requests.
    put(
        TranslationKey.ClubsDeleteClubNotEmpty,
        "Il club non può essere eliminato perché contiene altri membri, richieste, stagioni o eventi."
    )
    put(
        TranslationKey.ClubsDeleteClubError,
        "Impossibile eliminare il club."
    )
    put(
        TranslationKey.ClubsArchivedSection,
        "Archiviati"
    )
    put(
        TranslationKey.ClubsHistoricalStatus,
        "Storico"
    )
    put(
        TranslationKey.ClubsArchiveClubAction,
        "Archivia club"
    )
    put(
        TranslationKey.ClubsArchiveClubTitle,
        "Archivia club"
    )
    // The archive message describes three effects: read-only, no longer the default club, and
    // pending membership requests cancelled. ClubsArchiveClubBlocked describes what must be done
    // first.
    put(
        TranslationKey.ClubsArchiveClubMessage,
        "Il club diventerà di sola lettura. Lo storico verrà conservato, il club non sarà più quello predefinito e le richieste di iscrizione in sospeso verranno annullate."
    )
    put(
        TranslationKey.ClubsArchiveClubConfirm,
        "Archivia"
    )
    put(
        TranslationKey.ClubsArchiveClubBlocked,
        "Chiudi la stagione e termina tutte le giornate aperte prima di archiviare il club."
    )
    put(
        TranslationKey.ClubsArchiveClubError,
        "Non è stato possibile modificare lo stato del club."
    )
    put(
        TranslationKey.ClubsReactivateClubAction,
        "Riattiva club"
    )
    put(
        TranslationKey.ClubsReactivateClubTitle,
        "Riattiva club"
    )
    // Reactivation states that closed seasons are not reopened. ClubsReactivateClubConfirm is the
    // short button verb.
    put(
        TranslationKey.ClubsReactivateClubMessage,
        "Il club tornerà attivo. Le stagioni chiuse non verranno riaperte automaticamente."
    )
    put(
        TranslationKey.ClubsReactivateClubConfirm,
        "Riattiva"
    )
    // Six section headings for club settings: club, events, lineups, season, economy and
    // administration. Each is a single word.
    put(
        TranslationKey.ClubsSeasonSettingsTitle,
        "Impostazioni stagione"
    )
    put(
        TranslationKey.ClubsSettingsClubSection,
        "Club"
    )
    put(
        TranslationKey.ClubsSettingsEventsSection,
        "Eventi"
    )
    put(
        TranslationKey.ClubsSettingsLineupsSection,
        "Formazioni"
    )
    put(
        TranslationKey.ClubsSettingsSeasonSection,
        "Stagione"
    )
    put(
        TranslationKey.ClubsSettingsEconomySection,
        "Economia"
    )
    put(
        TranslationKey.ClubsSettingsAdministrationSection,
        "Amministrazione"
    )
    put(
        TranslationKey.ClubsSettingsMaxMembers,
        "Numero massimo di membri"
    )
    put(
        TranslationKey.ClubsSettingsNoOpenSeason,
        "Non è presente una stagione aperta."
    )
    // The lock text gives three reasons a start date cannot change: rounds, events or payments
    // already in the season.
    put(
        TranslationKey.ClubsSettingsSeasonStartLocked,
        "La data non può essere modificata perché la stagione contiene già giornate, eventi o pagamenti."
    )
    put(
        TranslationKey.ClubsPeriodSettingsTitle,
        "Impostazioni periodo"
    )
    put(
        TranslationKey.ClubsSeason,
        "Stagione"
    )
    put(
        TranslationKey.ClubsCurrentPeriod,
        "Periodo attuale"
    )
    put(
        TranslationKey.ClubsSeasonName,
        "Nome della stagione"
    )
    put(
        TranslationKey.ClubsPeriodName,
        "Nome del periodo"
    )
    put(
        TranslationKey.ClubsPeriodStartDate,
        "Data di inizio"
    )
    // Points per win, draw and loss are three separate labels. None shows a number.
    put(
        TranslationKey.ClubsPointsPerWin,
        "Punti per vittoria"
    )
    put(
        TranslationKey.ClubsPointsPerDraw,
        "Punti per pareggio"
    )
    put(
        TranslationKey.ClubsPointsPerLoss,
        "Punti per sconfitta"
    )
    put(
        TranslationKey.ClubsIndividualGoals,
        "Gol"
    )
    put(
        TranslationKey.ClubsAssists,
        "Assist"
    )
    // SportEventIndividualStatistics, Points and Scores sit inside the Clubs block but use the
    // SportEvent prefix. They are found by key, not by where they are in the list.
    put(
        TranslationKey.SportEventIndividualStatistics,
        "Statistiche individuali"
    )
    put(
        TranslationKey.SportEventIndividualPoints,
        "Punti"
    )
    put(
        TranslationKey.SportEventIndividualScores,
        "Marcature individuali"
    )
    // The labels for vote values 1 to 3 use the numbers as literal text inside each string.
    put(
        TranslationKey.ClubsFirstVoteValue,
        "Valore voto 1"
    )
    put(
        TranslationKey.ClubsSecondVoteValue,
        "Valore voto 2"
    )
    put(
        TranslationKey.ClubsThirdVoteValue,
        "Valore voto 3"
    )
    put(
        TranslationKey.ClubsSeasonSettingsSave,
        "Salva impostazioni"
    )
    put(
        TranslationKey.ClubsSeasonSettingsSaveError,
        "Impossibile salvare le impostazioni della stagione"
    )
    put(
        TranslationKey.ClubsSeasonSettingsInvalidConfiguration,
        "Controlla i valori di configurazione"
    )
    put(
        TranslationKey.ClubsSeasonSettingsSaved,
        "Impostazioni salvate"
    )
    put(
        TranslationKey.ClubsUnlimited,
        "Senza limite"
    )
    // The hint says an empty field and 0 both remove the limit. It must stay in line with however
    // those two inputs are parsed.
    put(
        TranslationKey.ClubsUnlimitedInputHint,
        "Lascia vuoto o inserisci 0 per rimuovere il limite"
    )
    // Ten capability names, followed by Enabled ("Attivo") and Disabled ("Inattivo") status words,
    // which are masculine to agree with an implied feature.
    put(
        TranslationKey.ClubsCapabilityRecommendedLineup,
        "Formazione consigliata"
    )
    put(
        TranslationKey.ClubsCapabilityReserveGoalkeepers,
        "Prenotare portieri"
    )
    put(
        TranslationKey.ClubsCapabilityWeather,
        "Previsioni meteo"
    )
    put(
        TranslationKey.ClubsCapabilityGuests,
        "Accesso ospiti"
    )
    put(
        TranslationKey.ClubsCapabilityVoting,
        "Votazioni"
    )
    put(
        TranslationKey.ClubsCapabilityPayments,
        "Pagamenti"
    )
    put(
        TranslationKey.ClubsCapabilityAccounting,
        "Entrate e spese"
    )
    put(
        TranslationKey.ClubsCapabilityFines,
        "Multe"
    )
    put(
        TranslationKey.ClubsCapabilityPhotos,
        "Foto"
    )
    put(
        TranslationKey.ClubsCapabilityStandings,
        "Classifica"
    )
    put(
        TranslationKey.ClubsCapabilityEnabled,
        "Attivo"
    )
    put(
        TranslationKey.ClubsCapabilityDisabled,
        "Inattivo"
    )
    // Menu entries. "Classifica" also appears under ClubsCapabilityStandings,
    // ClubCreditsFeatureStandings and SportEventResultRanking, each with its own key.
    put(
        TranslationKey.ClubsMenuTitle,
        "Menù"
    )
    put(
        TranslationKey.ClubsMenuStandings,
        "Classifica"
    )
    put(
        TranslationKey.ClubsMenuPlayerOfMonth,
        "Giocatore del mese"
    )
    put(
        TranslationKey.ClubsMenuStatistics,
        "Statistiche"
    )
    put(
        TranslationKey.ClubsMenuRounds,
        "Giornate"
    )
    put(
        TranslationKey.ClubsMenuAttendance,
        "Presenze"
    )
    put(
        TranslationKey.ClubsMenuPayments,
        "Pagamenti"
    )
    put(
        TranslationKey.ClubsMenuFines,
        "Multe"
    )
    // {count} sits inside the sentence: 3 gives "Non puoi confermare la presenza: sei sospeso per
    // 3 eventi." There is no singular key for a one-event suspension.
    put(
        TranslationKey.ClubsAttendanceSuspended,
        "Non puoi confermare la presenza: sei sospeso per {count} eventi."
    )
    put(
        TranslationKey.ClubsMenuProfiles,
        "Schede"
    )
    put(
        TranslationKey.ClubsMenuRatePlayers,
        "Valuta giocatori"
    )
    // Three "next" labels (match, event, activity) and three list labels (results, events,
    // activities). They let the same menu slot be worded for different kinds of club.
    put(
        TranslationKey.ClubsMenuNextMatch,
        "Prossime partite"
    )
    put(
        TranslationKey.ClubsMenuNextEvent,
        "Prossimi eventi"
    )
    put(
        TranslationKey.ClubsMenuNextActivity,
        "Prossime attività"
    )
    put(
        TranslationKey.ClubsMenuResults,
        "Risultati"
    )
    put(
        TranslationKey.ClubsMenuEvents,
        "Eventi"
    )
    put(
        TranslationKey.ClubsMenuActivities,
        "Attività"
    )
    put(
        TranslationKey.ClubsMenuRateParticipants,
        "Valuta partecipanti"
    )
    put(
        TranslationKey.ClubsMenuPermissions,
        "Permessi"
    )
    put(
        TranslationKey.ClubsMenuTeams,
        "Squadre"
    )
    put(
        TranslationKey.ClubsMenuConfiguration,
        "Configurazione"
    )
    put(
        TranslationKey.ClubsMenuCreateSeason,
        "Crea stagione"
    )
    put(
        TranslationKey.ClubsMenuCreatePeriod,
        "Crea periodo"
    )
    put(
        TranslationKey.ClubsTeamsCurrentTitle,
        "Configurazione attuale"
    )
    // The two team titles are numbered "Squadra 1" and "Squadra 2" as literal text, not named.
    put(
        TranslationKey.ClubsTeamHomeTitle,
        "Squadra 1"
    )
    put(
        TranslationKey.ClubsTeamAwayTitle,
        "Squadra 2"
    )
    put(
        TranslationKey.ClubsTeamName,
        "Nome squadra"
    )
    put(
        TranslationKey.ClubsTeamColor,
        "Colore squadra"
    )
    put(
        TranslationKey.ClubsTeamEffectiveFrom,
        "Cambiare da"
    )
    put(
        TranslationKey.ClubsTeamSave,
        "Salva squadra"
    )
    put(
        TranslationKey.ClubsTeamSaveError,
        "Impossibile salvare la configurazione della squadra"
    )
    // The invalid-team text names three fields: name, colour and validity date.
    put(
        TranslationKey.ClubsTeamInvalidConfiguration,
        "Controlla nome, colore e data di validità"
    )
    put(
        TranslationKey.ClubsTeamSaved,
        "Configurazione salvata"
    )
    put(
        TranslationKey.ClubsTeamNoConfiguration,
        "Nessuna configurazione attiva"
    )
    put(
        TranslationKey.ClubsMembersTitle,
        "Componenti"
    )
    // Two member counts: active only, and shown including inactive. 12 gives "12 componenti
    // attivi" or "12 membri visualizzati".
    put(
        TranslationKey.ClubsMembersCount,
        "{count} componenti attivi"
    )
    put(
        TranslationKey.ClubsMembersCountIncludingInactive,
        "{count} membri visualizzati"
    )
    put(
        TranslationKey.ClubsMembersShowInactive,
        "Mostra membri rimossi"
    )
    put(
        TranslationKey.ClubsMembersEmpty,
        "Non ci sono componenti attivi in questa pena"
    )
    // {date} follows "Iscrizione:". The date is shown as provided, because this text adds no
    // format of its own.
    put(
        TranslationKey.ClubsMemberJoinedAt,
        "Iscrizione: {date}"
    )
    // "Pos." is an abbreviated column heading, while ClubsMembersEditPosition uses the full word
    // "Posizione" for the edit field.
    put(
        TranslationKey.ClubsMembersPosition,
        "Pos."
    )
    put(
        TranslationKey.ClubsMembersPlayer,
        "Giocatore"
    )
    put(
        TranslationKey.ClubsMembersShirtNumber,
        "Numero"
    )
    put(
        TranslationKey.ClubsMembersFullName,
        "Nome completo"
    )
    put(
        TranslationKey.ClubsMembersEmail,
        "e-mail"
    )
    put(
        TranslationKey.ClubsMembersPhone,
        "Telefono"
    )
    put(
        TranslationKey.ClubsMembersLastActivity,
        "Ultima attivita"
    )
    put(
        TranslationKey.ClubsMembersCredits,
        "Crediti"
    )
    put(
        TranslationKey.ClubsMembersClearInjury,
        "Rimuovi infortunio"
    )
    put(
        TranslationKey.ClubsMembersClearInjuryConfirmTitle,
        "Rimuovi infortunio"
    )
    // {name} sits inside a question, so "Nome" gives "Vuoi rimuovere il segno di infortunio da
    // Nome?". The title and confirm button are separate keys.
    put(
        TranslationKey.ClubsMembersClearInjuryConfirmMessage,
        "Vuoi rimuovere il segno di infortunio da {name}?"
    )
    put(
        TranslationKey.ClubsMembersClearInjuryConfirmAction,
        "Rimuovi"
    )
    put(
        TranslationKey.ClubsMembersClearInjuryCancelAction,
        "Annulla"
    )
    put(
        TranslationKey.ClubsMembersValidateUser,
        "Convalida utente"
    )
    put(
        TranslationKey.ClubsMembersLimitReached,
        "Il club ha raggiunto il numero massimo di membri."
    )
    put(
        TranslationKey.ClubsMembersRemoveUser,
        "Rimuovere dal club"
    )
    put(
        TranslationKey.ClubsMembersRemoveUserConfirmTitle,
        "Rimuovere l'utente dal club"
    )
    // The same {name} pattern as the injury dialog. ClubsMembersRemoveUserLeaveDate below adds
    // {date} after "Data di uscita:".
    put(
        TranslationKey.ClubsMembersRemoveUserConfirmMessage,
        "Vuoi rimuovere {name} da questo club?"
    )
    put(
        TranslationKey.ClubsMembersRemoveUserConfirmAction,
        "Rimuovi"
    )
    put(
        TranslationKey.ClubsMembersRemoveUserLeaveDate,
        "Data di uscita: {date}"
    )
    put(
        TranslationKey.ClubsMembersReactivateUser,
        "Riattiva utente"
    )
    put(
        TranslationKey.ClubsMembersEditUser,
        "Modifica utente"
    )
    put(
        TranslationKey.ClubsMembersEditName,
        "Nome"
    )
    put(
        TranslationKey.ClubsMembersEditEmail,
        "e-mail"
    )
    put(
        TranslationKey.ClubsMembersEditPhone,
        "Telefono"
    )
    put(
        TranslationKey.ClubsMembersEditShirtNumber,
        "Numero"
    )
    put(
        TranslationKey.ClubsMembersEditPosition,
        "Posizione"
    )
    // The required-position message goes with ClubsMembersSaveAndConfirmAttendance and
    // ClubsMembersAttendanceConfirmationFailed. Together they describe saving a profile and then
    // confirming attendance in one step, and the last one covers the case where the save worked
    // but the confirmation did not.
    put(
        TranslationKey.ClubsMembersAttendancePositionRequired,
        "Seleziona almeno una posizione prima di confermare la partecipazione."
    )
    put(
        TranslationKey.ClubsMembersEditAlternativePosition,
        "Posizione alternativa"
    )
    put(
        TranslationKey.ClubsMembersEditNoPosition,
        "Nessuna posizione"
    )
    put(
        TranslationKey.ClubsMembersEditNoAlternativePosition,
        "Nessuna posizione alternativa"
    )
    put(
        TranslationKey.ClubsMembersEditSave,
        "Salva"
    )
    put(
        TranslationKey.ClubsMembersSaveAndConfirmAttendance,
        "Salva e conferma la partecipazione"
    )
    put(
        TranslationKey.ClubsMembersAttendanceConfirmationFailed,
        "Il profilo è stato salvato, ma non è stato possibile confermare la partecipazione. Riprova."
    )
    put(
        TranslationKey.ClubsMembersEditCancel,
        "Annulla"
    )
    // Edit errors for email, duplicate email, duplicate position, forbidden, no session and
    // generic save failure. Each has its own key, so they can be shown apart.
    put(
        TranslationKey.ClubsMembersEditInvalidEmail,
        "L e-mail è obbligatoria e deve essere valida"
    )
    put(
        TranslationKey.ClubsMembersEditDuplicateEmail,
        "Esiste già un altro utente con questa e-mail"
    )
    put(
        TranslationKey.ClubsMembersEditDuplicatePosition,
        "La posizione alternativa deve essere diversa"
    )
    put(
        TranslationKey.ClubsMembersEditForbidden,
        "Non puoi modificare questo utente"
    )
    put(
        TranslationKey.ClubsMembersEditNoActiveSession,
        "La sessione non è più attiva"
    )
    put(
        TranslationKey.ClubsMembersEditSaveFailed,
        "Non è stato possibile salvare le modifiche"
    )
    // Three texts for a membership length: years and months, years only, and months only. With 2
    // and 3 the first gives "2 anni, 3 mesi". A caller with zero months would pick
    // ClubsMembersYears to show just "2 anni".
    put(
        TranslationKey.ClubsMembersYearsMonths,
        "{years} anni, {months} mesi"
    )
    put(
        TranslationKey.ClubsMembersYears,
        "{years} anni"
    )
    put(
        TranslationKey.ClubsMembersMonths,
        "{months} mesi"
    )
    put(
        TranslationKey.ClubsAttendanceTitle,
        "Griglia presenze"
    )
    put(
        TranslationKey.ClubsAttendanceEvents,
        "Attività"
    )
    // ClubsAttendanceEvents and ClubsAttendanceEventUnnamed both read "Attività". The second one
    // gives a name to show for an event that has none.
    put(
        TranslationKey.ClubsAttendanceEventUnnamed,
        "Attività"
    )
    put(
        TranslationKey.ClubsAttendanceEventNoAttendees,
        "Nessun partecipante registrato"
    )
    put(
        TranslationKey.ClubsAttendanceEventEmpty,
        "Nessuna attività conclusa"
    )
    put(
        TranslationKey.ClubsAttendanceLoadError,
        "Impossibile caricare le presenze"
    )
    put(
        TranslationKey.ClubsAttendanceEmpty,
        "Nessuna presenza registrata per questa stagione"
    )
    put(
        TranslationKey.ClubsAttendanceRounds,
        "Giornate"
    )
    put(
        TranslationKey.ClubsAttendancePlayers,
        "Giocatori"
    )
    put(
        TranslationKey.ClubsAttendanceAverage,
        "Media"
    )
    put(
        TranslationKey.ClubsAttendanceAttendees,
        "Presenti"
    )
    put(
        TranslationKey.ClubsAttendancePlayer,
        "Giocatore"
    )
    put(
        TranslationKey.ClubsAttendanceTotal,
        "Totale"
    )
    put(
        TranslationKey.ClubsAttendancePlayed,
        "Giocate"
    )
    // The percent sign is literal, straight after the token. played = 7 and percent = 70 give "7
    // (70%)".
    put(
        TranslationKey.ClubsAttendancePlayedFormat,
        "{played} ({percent}%)"
    )
    put(
        TranslationKey.ClubsPaymentsApplyAmount,
        "Importo da applicare"
    )
    // The four payment states are paid, pending, exempt and not applicable. "In sospeso" here
    // matches ClubsFinesPending, ClubsFineUnpaid and CreditsStatusPending under their own keys.
    put(
        TranslationKey.ClubsPaymentsPaid,
        "Pagato"
    )
    put(
        TranslationKey.ClubsPaymentsPending,
        "In sospeso"
    )
    put(
        TranslationKey.ClubsPaymentsExempt,
        "Esente"
    )
    put(
        TranslationKey.ClubsPaymentsNotApplicable,
        "Non applicabile"
    )
    put(
        TranslationKey.ClubsPaymentsNoSeasons,
        "Nessuna stagione disponibile"
    )
    put(
        TranslationKey.ClubsPaymentsLoadError,
        "Impossibile caricare i pagamenti"
    )
    put(
        TranslationKey.ClubsPaymentsSaveError,
        "Impossibile aggiornare il pagamento"
    )
    put(
        TranslationKey.ClubsPaymentsRegisterTitle,
        "Registra pagamento"
    )
    // Three tokens: {user}, {month} and {amount}. The text adds no currency sign, while the fines
    // summaries further down put "€" after {amount} themselves.
    put(
        TranslationKey.ClubsPaymentsRegisterMessage,
        "Il pagamento di {user} per {month} verrà registrato per {amount}."
    )
    put(
        TranslationKey.ClubsPaymentsCancelTitle,
        "Annulla pagamento"
    )
    // The cancel message reuses {user} and {month} but drops {amount}. ClubsPaymentsCancelTitle
    // and ClubsPaymentsCancelAction hold the same text.
    put(
        TranslationKey.ClubsPaymentsCancelMessage,
        "Il pagamento di {user} per {month} verrà annullato."
    )
    put(
        TranslationKey.ClubsPaymentsCancelAction,
        "Annulla pagamento"
    )
    put(
        TranslationKey.ClubsPaymentsConfirmAction,
        "Registra"
    )
    put(
        TranslationKey.ClubsPaymentsMarkExempt,
        "Segna come esente"
    )
    put(
        TranslationKey.ClubsPaymentsPreviousMonths,
        "Mesi precedenti"
    )
    put(
        TranslationKey.ClubsPaymentsNextMonths,
        "Mesi successivi"
    )
    put(
        TranslationKey.ClubsFinesTab,
        "Multe"
    )
    put(
        TranslationKey.ClubsFineTypesTab,
        "Tipi di multa"
    )
    put(
        TranslationKey.ClubsFinesAll,
        "Tutte"
    )
    put(
        TranslationKey.ClubsFinesPending,
        "In sospeso"
    )
    put(
        TranslationKey.ClubsFinesPaid,
        "Pagate"
    )
    // The euro sign is literal after {amount}. count 3 and amount 15 give "3 in sospeso · 15 €",
    // so the amount should be passed without a currency sign.
    put(
        TranslationKey.ClubsFinesPendingSummary,
        "{count} in sospeso · {amount} €"
    )
    put(
        TranslationKey.ClubsFinesPaidSummary,
        "{count} pagate · {amount} €"
    )
    put(
        TranslationKey.ClubsFinesAdd,
        "Aggiungi multa"
    )
    put(
        TranslationKey.ClubsFinesEmpty,
        "Nessuna multa da mostrare"
    )
    put(
        TranslationKey.ClubsFinesLoadError,
        "Impossibile caricare le multe"
    )
    put(
        TranslationKey.ClubsFinesSaveError,
        "Impossibile salvare le modifiche"
    )
    // The conflict text defines uniqueness over three fields: user, round and reason. A duplicate
    // on any other combination is not what this message describes.
    put(
        TranslationKey.ClubsFinesConflict,
        "Esiste già una multa per questo utente, giornata e motivo"
    )
    put(
        TranslationKey.ClubsFineRound,
        "Giornata"
    )
    put(
        TranslationKey.ClubsFineUser,
        "Utente"
    )
    put(
        TranslationKey.ClubsFineType,
        "Tipo di multa"
    )
    put(
        TranslationKey.ClubsFineCustom,
        "Personalizzata"
    )
    put(
        TranslationKey.ClubsFineConcept,
        "Motivo"
    )
    put(
        TranslationKey.ClubsFineAmount,
        "Importo"
    )
    // The text for ClubsFinePenalty is "Squalifica". ClubsFineNoPenalty, ClubsFineOneEvent and
    // ClubsFineManyEvents below give its values.
    put(
        TranslationKey.ClubsFinePenalty,
        "Squalifica"
    )
    put(
        TranslationKey.ClubsFinePaymentDate,
        "Data di pagamento"
    )
    put(
        TranslationKey.ClubsFineUnpaid,
        "In sospeso"
    )
    put(
        TranslationKey.ClubsFineSave,
        "Salva"
    )
    put(
        TranslationKey.ClubsFineDeleteTitle,
        "Elimina multa"
    )
    // {user} sits inside a question. The delete title is a separate key, so the dialog needs both.
    put(
        TranslationKey.ClubsFineDeleteMessage,
        "Eliminare la multa di {user}?"
    )
    put(
        TranslationKey.ClubsFineTypesEmpty,
        "Nessun tipo di multa"
    )
    put(
        TranslationKey.ClubsFineTypeAdd,
        "Aggiungi tipo"
    )
    put(
        TranslationKey.ClubsFineTypeInUse,
        "In uso"
    )
    put(
        TranslationKey.ClubsFineTypeNoConfirmation,
        "Usato per mancata conferma"
    )
    put(
        TranslationKey.ClubsFineTypeDeleteTitle,
        "Elimina tipo di multa"
    )
    // The guillemets around {concept} are literal, so "Ritardo" gives "Eliminare il tipo
    // «Ritardo»?". The value should be passed without quotes of its own.
    put(
        TranslationKey.ClubsFineTypeDeleteMessage,
        "Eliminare il tipo «{concept}»?"
    )
    put(
        TranslationKey.ClubsFineNoPenalty,
        "Nessuna squalifica"
    )
    // One event has its own fixed text with a literal "1". Any other count goes through "{count}
    // eventi", so 3 gives "3 eventi".
    put(
        TranslationKey.ClubsFineOneEvent,
        "1 evento"
    )
    put(
        TranslationKey.ClubsFineManyEvents,
        "{count} eventi"
    )
    put(
        TranslationKey.ClubsFineEdit,
        "Modifica multa"
    )
    put(
        TranslationKey.ClubsFineTypeEdit,
        "Modifica tipo di multa"
    )
    put(
        TranslationKey.ClubsPlayerOfMonthLoadError,
        "Impossibile caricare il giocatore del mese"
    )
    put(
        TranslationKey.ClubsPlayerOfMonthEmpty,
        "Nessun punto registrato per questo mese"
    )
    put(
        TranslationKey.ClubsPlayerOfMonthMonth,
        "Mese"
    )
    put(
        TranslationKey.ClubsRoundsLoadError,
        "Impossibile caricare le giornate"
    )
    put(
        TranslationKey.ClubsRoundsEmpty,
        "Nessuna giornata registrata per questa stagione"
    )
    put(
        TranslationKey.ClubsRoundsSeason,
        "Stagione"
    )
    put(
        TranslationKey.ClubsRoundsResult,
        "Risultato"
    )
    put(
        TranslationKey.ClubsEventFeedbackTitle,
        "Valutazione della giornata"
    )
    put(
        TranslationKey.ClubsEventFeedbackSave,
        "Salva valutazione"
    )
    put(
        TranslationKey.ClubsEventRatingTitle,
        "Valuta l’evento"
    )
    put(
        TranslationKey.ClubsEventBestPlayersTitle,
        "Migliori partecipanti"
    )
    put(
        TranslationKey.ClubsEventFeedbackDeadline,
        "Disponibile fino al {date}"
    )
    // Two tokens with a middle dot between them. place 1 and points 3 give "Posizione 1 · 3
    // punti".
    put(
        TranslationKey.ClubsEventVotePlace,
        "Posizione {place} · {points} punti"
    )
    put(
        TranslationKey.ClubsEventSelectPlayer,
        "Seleziona partecipante"
    )
    // Both feedback limits are full sentences. One says who may rate (people attending when the
    // event ended), and the other says the rating period has ended.
    put(
        TranslationKey.ClubsEventFeedbackNotEligible,
        "Può valutare solo chi partecipava alla conclusione dell’evento."
    )
    put(
        TranslationKey.ClubsEventFeedbackClosed,
        "Il periodo di valutazione è terminato."
    )
    put(
        TranslationKey.ClubsEventAverageRating,
        "Valutazione dell’evento"
    )
    // {names} is one token, and ClubsEventNamesConjunction gives the joining word "e" as a
    // separate key. Two names joined with it read "Più voti: A e B".
    put(
        TranslationKey.ClubsEventMostVotedNames,
        "Più voti: {names}"
    )
    put(
        TranslationKey.ClubsEventNamesConjunction,
        "e"
    )
    put(
        TranslationKey.PublicProfileTitle,
        "Profilo pubblico"
    )
    put(
        TranslationKey.PublicProfileViewAction,
        "Visualizza profilo e recensioni"
    )
    put(
        TranslationKey.PublicProfileViewOwnAction,
        "Visualizza il mio profilo pubblico"
    )
    put(
        TranslationKey.PublicProfileRatingsTitle,
        "Valutazioni per sport"
    )
    // {count} with a plural noun only. PublicProfileAllSports is the option text for not filtering
    // by sport.
    put(
        TranslationKey.PublicProfileRatingCount,
        "{count} valutazioni"
    )
    put(
        TranslationKey.PublicProfileAllSports,
        "Tutti gli sport"
    )
    put(
        TranslationKey.PublicProfileReviewsTitle,
        "Recensioni"
    )
    put(
        TranslationKey.PublicProfileNoReviews,
        "Nessuna recensione"
    )
    put(
        TranslationKey.PublicProfileLoadMore,
        "Carica altro"
    )
    // Three tokens joined by middle dots: {sport}, {club} and {date}, in that fixed order.
    put(
        TranslationKey.PublicProfileReviewContext,
        "{sport} · {club} · {date}"
    )
    put(
        TranslationKey.PublicProfileNotFound,
        "Utente non trovato"
    )
    put(
        TranslationKey.PublicProfileLoadError,
        "Impossibile caricare il profilo"
    )
    // The guest-feedback texts: a title, an action, a dialog title, the general rating label, the
    // written-text label, and three moderation states (pending, approved, rejected).
    put(
        TranslationKey.ClubsGuestReviewsTitle,
        "Valutazioni degli ospiti"
    )
    put(
        TranslationKey.ClubsGuestReviewAction,
        "Valuta ospite"
    )
    put(
        TranslationKey.ClubsGuestReviewDialogTitle,
        "Valuta ospite"
    )
    put(
        TranslationKey.ClubsGuestRatingTitle,
        "Valutazione generale per questo sport"
    )
    put(
        TranslationKey.ClubsGuestReviewLabel,
        "Recensione di questo evento"
    )
    put(
        TranslationKey.ClubsGuestReviewPending,
        "In attesa di approvazione"
    )
    put(
        TranslationKey.ClubsGuestReviewApproved,
        "Approvata"
    )
    put(
        TranslationKey.ClubsGuestReviewRejected,
        "Rifiutata"
    )
    put(
        TranslationKey.ClubsGuestReviewDelete,
        "Elimina recensione"
    )
    put(
        TranslationKey.ClubsGuestReviewModerationTitle,
        "Recensioni da approvare/rifiutare"
    )
    // {author} and {target} joined by "su". "A" and "B" give "A su B".
    put(
        TranslationKey.ClubsGuestReviewAuthorTarget,
        "{author} su {target}"
    )
    // The label says the same number of days covers both rating and voting after an event. The
    // next key states that 0 turns this off.
    put(
        TranslationKey.ClubsEventFeedbackDays,
        "Giorni dopo l'evento per valutazione e voto"
    )
    put(
        TranslationKey.ClubsEventFeedbackDaysDisabled,
        "0: disattivato"
    )
    put(
        TranslationKey.ClubsRoundsLineups,
        "Formazioni"
    )
    put(
        TranslationKey.ClubsRoundsPlayerCount,
        "{count} giocatori"
    )
    // "Cat." is an abbreviated column heading, next to the full-word "Posizione".
    // ClubsRoundsNoPosition and ClubsRoundsNoTeam are the empty values.
    put(
        TranslationKey.ClubsRoundsPositionCategory,
        "Cat."
    )
    put(
        TranslationKey.ClubsRoundsPosition,
        "Posizione"
    )
    put(
        TranslationKey.ClubsRoundsNoPosition,
        "Nessuna posizione"
    )
    put(
        TranslationKey.ClubsRoundsNoTeam,
        "Nessuna squadra"
    )
    put(
        TranslationKey.ClubsRoundsCloseCurrentSeason,
        "Chiudi stagione"
    )
    put(
        TranslationKey.ClubsRoundsDeleteSeason,
        "Elimina stagione"
    )
    put(
        TranslationKey.ClubsRoundsDeleteSeasonTitle,
        "Elimina stagione"
    )
    // The delete-season message says deletion is only possible for a season with no rounds. It is
    // a literal sentence, so any change to that rule needs this text edited too.
    put(
        TranslationKey.ClubsRoundsDeleteSeasonMessage,
        "La stagione verrà eliminata definitivamente. Questa azione è disponibile solo quando non contiene giornate."
    )
    put(
        TranslationKey.ClubsRoundsDeleteSeasonConfirm,
        "Elimina"
    )
    put(
        TranslationKey.ClubsRoundsRemovePlayerTitle,
        "Elimina giocatore"
    )
    // {name} inside a question. The title and confirm keys both use "Elimina", even though the
    // question says "rimuovere".
    put(
        TranslationKey.ClubsRoundsRemovePlayerMessage,
        "Vuoi rimuovere {name} da questa giornata?"
    )
    put(
        TranslationKey.ClubsRoundsRemovePlayerConfirm,
        "Elimina"
    )
    put(
        TranslationKey.ClubsRoundsEditResult,
        "Modifica risultato"
    )
    put(
        TranslationKey.ClubsRoundsClubPlayers,
        "Giocatori del club"
    )
    put(
        TranslationKey.ClubsRoundsSearchClubPlayer,
        "Cerca giocatore del club"
    )
    // "Invitati" and "Invitato" are the plural section heading and the singular tag. Both are
    // fixed words with no token.
    put(
        TranslationKey.ClubsRoundsGuestPlayers,
        "Invitati"
    )
    put(
        TranslationKey.ClubsRoundsGuest,
        "Invitato"
    )
    put(
        TranslationKey.ClubsStandingsLoadError,
        "Impossibile caricare la classifica"
    )
    put(
        TranslationKey.ClubsStandingsEmpty,
        "Nessuna classifica registrata per questa stagione"
    )
    // Standings column headings are one to three characters long ("Pt", "Med", "%V", "PG", "V",
    // "N", "P", "GF", "GS"). The "%" in "%V" is a plain character, not a token.
    put(
        TranslationKey.ClubsStandingsPoints,
        "Pt"
    )
    put(
        TranslationKey.ClubsStandingsPointAverage,
        "Med"
    )
    put(
        TranslationKey.ClubsStandingsWinPercentage,
        "%V"
    )
    // Two modes (season and all-time) and three scopes (participants, active at the cut-off round,
    // active now) are labelled separately, so a table title can combine one of each.
    put(
        TranslationKey.ClubsStandingsSeasonMode,
        "Stagione"
    )
    put(
        TranslationKey.ClubsStandingsHistoricalMode,
        "Storica"
    )
    put(
        TranslationKey.ClubsStandingsParticipantsScope,
        "Partecipanti"
    )
    put(
        TranslationKey.ClubsStandingsActiveAtCutoffScope,
        "Attivi alla giornata"
    )
    put(
        TranslationKey.ClubsStandingsCurrentlyActiveScope,
        "Attivi ora"
    )
    put(
        TranslationKey.ClubsStandingsPlayed,
        "PG"
    )
    put(
        TranslationKey.ClubsStandingsBestMark,
        "Miglior risultato"
    )
    put(
        TranslationKey.ClubsStandingsAverageResult,
        "Media"
    )
    put(
        TranslationKey.ClubsStandingsWon,
        "V"
    )
    put(
        TranslationKey.ClubsStandingsDrawn,
        "N"
    )
    put(
        TranslationKey.ClubsStandingsLost,
        "P"
    )
    put(
        TranslationKey.ClubsStandingsGoalsFor,
        "GF"
    )
    put(
        TranslationKey.ClubsStandingsGoalsAgainst,
        "GS"
    )
    put(
        TranslationKey.ClubsStatisticsLoadError,
        "Impossibile caricare le statistiche"
    )
    put(
        TranslationKey.ClubsStatisticsSeasons,
        "Stagioni"
    )
    put(
        TranslationKey.ClubsStatisticsEmpty,
        "Nessuna statistica registrata per questa stagione"
    )
    put(
        TranslationKey.ClubsStatisticsActivityEmpty,
        "Non ci sono attività completate in questo periodo"
    )
    // The range labels hold their numbers as text (30 days, 3 months, 12 months) plus "Tutto". The
    // text gives no date arithmetic, only the wording.
    put(
        TranslationKey.ClubsStatisticsRange30Days,
        "30 giorni"
    )
    put(
        TranslationKey.ClubsStatisticsRange3Months,
        "3 mesi"
    )
    put(
        TranslationKey.ClubsStatisticsRange12Months,
        "12 mesi"
    )
    put(
        TranslationKey.ClubsStatisticsRangeAll,
        "Tutto"
    )
    put(
        TranslationKey.ClubsStatisticsActivities,
        "Attività"
    )
    put(
        TranslationKey.ClubsStatisticsParticipants,
        "Partecipanti"
    )
    put(
        TranslationKey.ClubsStatisticsParticipations,
        "Partecipazioni"
    )
    put(
        TranslationKey.ClubsStatisticsAverageAttendance,
        "Media per attività"
    )
    put(
        TranslationKey.ClubsStatisticsMaximumAttendance,
        "Massimo per attività"
    )
    put(
        TranslationKey.ClubsStatisticsActivityRanking,
        "Partecipazione e costanza"
    )
    put(
        TranslationKey.ClubsStatisticsBestStreak,
        "Serie migliore"
    )
    put(
        TranslationKey.ClubsStatisticsCurrentStreak,
        "Serie attuale"
    )
    put(
        TranslationKey.ClubsStatisticsDaysWithoutParticipating,
        "Giorni senza partecipare"
    )
    put(
        TranslationKey.ClubsStatisticsMonth,
        "mese"
    )
    put(
        TranslationKey.ClubsStatisticsLastParticipation,
        "Ultima partecipazione"
    )
    put(
        TranslationKey.ClubsStatisticsMonthlyEvolution,
        "Andamento mensile"
    )
    put(
        TranslationKey.ClubsStatisticsPerformance,
        "Serie di risultati"
    )
    put(
        TranslationKey.ClubsStatisticsVotes,
        "Voti"
    )
    put(
        TranslationKey.ClubsStatisticsOpenSeason,
        "Serie e record"
    )
    // Consecutive wins and losses, then longest unbeaten, winless and without-playing periods,
    // then current unbeaten and winless. These are seven separate labels, each without a number.
    put(
        TranslationKey.ClubsStatisticsConsecutiveWins,
        "Vittorie consecutive"
    )
    put(
        TranslationKey.ClubsStatisticsConsecutiveLosses,
        "Sconfitte consecutive"
    )
    put(
        TranslationKey.ClubsStatisticsBestPlayerVotes,
        "Voti al migliore in campo"
    )
    put(
        TranslationKey.ClubsStatisticsRoundTopVoted,
        "Più votati per giornata"
    )
    put(
        TranslationKey.ClubsStatisticsFrequentCompanions,
        "Compagni frequenti"
    )
    put(
        TranslationKey.ClubsStatisticsLongestUnbeaten,
        "Periodo più lungo senza perdere"
    )
    put(
        TranslationKey.ClubsStatisticsLongestWinless,
        "Periodo più lungo senza vincere"
    )
    put(
        TranslationKey.ClubsStatisticsLongestWithoutPlaying,
        "Periodo più lungo senza giocare"
    )
    put(
        TranslationKey.ClubsStatisticsCurrentUnbeaten,
        "Serie attuale senza perdere"
    )
    put(
        TranslationKey.ClubsStatisticsCurrentWinless,
        "Serie attuale senza vincere"
    )
    // The unit words "eventi", "giorni" and "pt" are lower case and carry no token. A caller that
    // puts a number before one gets text like "5 giorni".
    put(
        TranslationKey.ClubsStatisticsSportEvents,
        "eventi"
    )
    put(
        TranslationKey.ClubsStatisticsDays,
        "giorni"
    )
    put(
        TranslationKey.ClubsStatisticsPoints,
        "pt"
    )
    put(
        TranslationKey.ClubsStatisticsNoData,
        "Nessun dato"
    )
    put(
        TranslationKey.ClubsStatisticsPeriodComparison,
        "Confronto con il periodo precedente"
    )
    // A slash-separated heading for two values shown side by side: selected period, then previous
    // period.
    put(
        TranslationKey.ClubsStatisticsCurrentPrevious,
        "Periodo selezionato / periodo precedente"
    )
    put(
        TranslationKey.ClubsStatisticsEventsCelebrated,
        "Eventi disputati"
    )
    put(
        TranslationKey.ClubsStatisticsAverageParticipation,
        "Partecipazione media"
    )
    put(
        TranslationKey.ClubsStatisticsActiveUsers,
        "Utenti attivi"
    )
    put(
        TranslationKey.ClubsStatisticsWinPercentage,
        "Percentuale di vittorie"
    )
    // The letters in "(V-P-S)" are literal and in that order. They differ from the single-letter
    // standings headings above, which use "V", "N" and "P".
    put(
        TranslationKey.ClubsStatisticsResults,
        "Risultati (V-P-S)"
    )
    put(
        TranslationKey.ClubsStatisticsRecentTrend,
        "Tendenza recente"
    )
    // The three trend words are improving, stable and declining. No number or direction is
    // included in them.
    put(
        TranslationKey.ClubsStatisticsImproving,
        "Miglioramento"
    )
    put(
        TranslationKey.ClubsStatisticsStable,
        "Stabile"
    )
    put(
        TranslationKey.ClubsStatisticsDeclining,
        "Calo"
    )
    put(
        TranslationKey.ClubsStatisticsSeasonComparison,
        "Confronto tra stagioni"
    )
    put(
        TranslationKey.ClubsStatisticsBestDaysAndHours,
        "Giorni e orari con più partecipazione"
    )
    put(
        TranslationKey.ClubsStatisticsConsistencyChanges,
        "Variazioni della costanza"
    )
    // The membership heading names three things: joins, leaves and recurrence. The next three keys
    // give each one its own label.
    put(
        TranslationKey.ClubsStatisticsMembershipEvolution,
        "Ingressi, uscite e ricorrenza"
    )
    put(
        TranslationKey.ClubsStatisticsJoins,
        "Ingressi"
    )
    put(
        TranslationKey.ClubsStatisticsLeaves,
        "Uscite"
    )
    put(
        TranslationKey.ClubsStatisticsRecurringParticipants,
        "Partecipanti ricorrenti"
    )
    put(
        TranslationKey.ClubsStatisticsIndividualProgression,
        "Progressione individuale"
    )
    put(
        TranslationKey.ClubsStatisticsBestResult,
        "Miglior risultato"
    )
    put(
        TranslationKey.ClubsStatisticsRegularity,
        "Regolarità"
    )
    put(
        TranslationKey.ClubsPlayerRatingsLoadError,
        "Impossibile caricare le valutazioni"
    )
    put(
        TranslationKey.ClubsPlayerRatingsEmpty,
        "Non ci sono giocatori da valutare"
    )
    // "Non valutato" stands in for a rating date when none exists, so it sits where a date would
    // otherwise be shown.
    put(
        TranslationKey.ClubsPlayerRatingsNoDate,
        "Non valutato"
    )
    put(
        TranslationKey.ClubsPlayerRatingSaveError,
        "Impossibile salvare la valutazione"
    )
    put(
        TranslationKey.ClubsPlayerRatingNotificationsTitle,
        "Promemoria valutazioni"
    )
    // The reminder description says a pending action appears when club players remain to be rated.
    // The On and Off keys below word the two states of the per-club switch.
    put(
        TranslationKey.ClubsPlayerRatingNotificationsDescription,
        "Mostra un’azione in sospeso quando restano giocatori del club da valutare."
    )
    put(
        TranslationKey.ClubsPlayerRatingNotificationsOn,
        "Ricevi promemoria per questo club"
    )
    put(
        TranslationKey.ClubsPlayerRatingNotificationsOff,
        "Promemoria di questo club disattivati"
    )
    put(
        TranslationKey.ClubsPlayerRatingNotificationsSaveError,
        "Impossibile aggiornare la preferenza dei promemoria"
    )
    put(
        TranslationKey.ClubsPlayerRatingStar,
        "Seleziona valutazione"
    )
    put(
        TranslationKey.ClubsPlayerRatingChangeTitle,
        "Cambia valutazione"
    )
    // Two confirmation dialogs for ratings. Picking a different value asks to change it, and, as
    // the delete message says, picking the same value again asks to delete it.
    put(
        TranslationKey.ClubsPlayerRatingChangeMessage,
        "Hai già valutato questo giocatore. Conferma la modifica."
    )
    put(
        TranslationKey.ClubsPlayerRatingChangeConfirm,
        "Cambia"
    )
    put(
        TranslationKey.ClubsPlayerRatingDeleteTitle,
        "Elimina valutazione"
    )
    put(
        TranslationKey.ClubsPlayerRatingDeleteMessage,
        "Hai selezionato la stessa valutazione. Conferma l'eliminazione."
    )
    put(
        TranslationKey.ClubsPlayerRatingDeleteConfirm,
        "Elimina"
    )
    put(
        TranslationKey.ClubsNextMatchLoadError,
        "Impossibile caricare la prossima partita"
    )
    put(
        TranslationKey.ClubsNextMatchEmpty,
        "Non cè una prossima partita"
    )
    // These pending-finish and nearest labels are short tags. ClubsOpenActivitiesEmpty covers the
    // empty list.
    put(
        TranslationKey.ClubsOpenEventsPendingFinish,
        "Da completare"
    )
    put(
        TranslationKey.ClubsOpenActivitiesEmpty,
        "Nessuna attività in sospeso"
    )
    put(
        TranslationKey.ClubsOpenEventsNearest,
        "Prossimo"
    )
    put(
        TranslationKey.ClubsNextMatchCreateRound,
        "Crea giornata"
    )
    put(
        TranslationKey.ClubsNextMatchAddClubPlayer,
        "Aggiungi giocatore"
    )
    put(
        TranslationKey.ClubsNextMatchSearchExternalUser,
        "Cerca utente"
    )
    put(
        TranslationKey.ClubsNextMatchInviteToEvent,
        "Invita all'evento"
    )
    // Search results fall into three groups: current members, inactive members and other users.
    // Each group has its own heading key.
    put(
        TranslationKey.SportEventSearchCurrentMembers,
        "Membri del club"
    )
    put(
        TranslationKey.SportEventSearchFormerMembers,
        "Membri non attivi"
    )
    put(
        TranslationKey.SportEventSearchOtherUsers,
        "Altri utenti"
    )
    put(
        TranslationKey.ClubsNextMatchCloseCallUp,
        "Chiudi convocazione"
    )
    // The call-up close dialog has a title, a message and a confirm verb. The message says current
    // answers are kept when the call-up closes now.
    put(
        TranslationKey.ClubsNextMatchCloseCallUpTitle,
        "Chiudi convocazione"
    )
    put(
        TranslationKey.ClubsNextMatchCloseCallUpMessage,
        "La convocazione aperta verrà chiusa ora e le risposte attuali saranno salvate."
    )
    put(
        TranslationKey.ClubsNextMatchCloseCallUpConfirm,
        "Chiudi"
    )
    put(
        TranslationKey.ClubsNextMatchFinish,
        "Termina partita"
    )
    put(
        TranslationKey.ClubsNextMatchCloseLineupVotingTitle,
        "Chiudi la votazione delle formazioni"
    )
    // The message says closing the vote now applies the option with the most votes. The confirm
    // text "Chiudi e continua" joins both steps into one button.
    put(
        TranslationKey.ClubsNextMatchCloseLineupVotingMessage,
        "La votazione delle formazioni è ancora aperta. Se continui, verrà chiusa ora e sarà applicata l'opzione più votata."
    )
    put(
        TranslationKey.ClubsNextMatchCloseLineupVotingConfirm,
        "Chiudi e continua"
    )
    put(
        TranslationKey.ClubsNextMatchFinishMessage,
        "Controlla il risultato e la formazione prima di terminare la partita."
    )
    // Finishing needs a team and a role for every attending player, according to this text.
    // AgendaStandaloneFinishSportEventIncompleteLineup says the same for standalone events.
    put(
        TranslationKey.ClubsNextMatchFinishIncompleteLineup,
        "Tutti i giocatori presenti devono avere una squadra e un ruolo. Completa la formazione prima di continuare."
    )
    put(
        TranslationKey.ClubsNextMatchFinishSaveError,
        "Impossibile terminare la partita. Controlla i dati e riprova."
    )
    put(
        TranslationKey.ClubsNextMatchAttending,
        "Presenti"
    )
    put(
        TranslationKey.ClubsNextMatchNotAttending,
        "Assenti"
    )
    put(
        TranslationKey.ClubsNextMatchPending,
        "In sospeso"
    )
    // Three tags name who is behind a participant. "Invitato da {user}" and "Aggiunto da {user}"
    // use "da", while the anonymous-guest tag uses "di". Each keeps {user} as its only token.
    put(
        TranslationKey.ClubsNextMatchGuestOfFormat,
        "Invitato da {user}"
    )
    put(
        TranslationKey.ClubsNextMatchAddedByFormat,
        "Aggiunto da {user}"
    )
    put(
        TranslationKey.ClubsNextMatchAddAnonymousGuest,
        "Aggiungi invitato"
    )
    put(
        TranslationKey.ClubsNextMatchAnonymousGuestOfFormat,
        "Invitato di {user}"
    )
    put(
        TranslationKey.AgendaNextSportEvent,
        "Il tuo prossimo evento"
    )
    put(
        TranslationKey.AgendaLoadError,
        "Impossibile caricare l'agenda"
    )
    put(
        TranslationKey.AgendaSessionExpired,
        "Sessione scaduta. Accedi di nuovo"
    )
    // The date-filter labels are "from", "from today", "apply" and "cancel". The cancel text
    // "Annulla" is repeated under many other keys.
    put(
        TranslationKey.AgendaFilterFromDate,
        "Da"
    )
    put(
        TranslationKey.AgendaFilterFromToday,
        "Da oggi"
    )
    put(
        TranslationKey.AgendaFilterConfirmDate,
        "Applica"
    )
    put(
        TranslationKey.AgendaFilterCancelDate,
        "Annulla"
    )
    put(
        TranslationKey.AgendaCreateSportEvent,
        "Crea evento"
    )
    put(
        TranslationKey.AgendaBackToTop,
        "Torna su"
    )
    put(
        TranslationKey.AgendaViewCallUp,
        "Vedi convocazione"
    )
    put(
        TranslationKey.AgendaJoinStandaloneSportEvent,
        "Iscrivermi"
    )
    put(
        TranslationKey.AgendaLeaveStandaloneSportEvent,
        "Annullare iscrizione"
    )
    put(
        TranslationKey.AgendaNavigate,
        "Naviga"
    )
    put(
        TranslationKey.AgendaConfirmAttendance,
        "Conferma presenza"
    )
    put(
        TranslationKey.AgendaDetails,
        "Dettagli"
    )
    put(
        TranslationKey.AgendaLineups,
        "Formazioni"
    )
    put(
        TranslationKey.AgendaEditSportEvent,
        "Modifica evento"
    )
    put(
        TranslationKey.AgendaDeleteSportEvent,
        "Elimina evento"
    )
    put(
        TranslationKey.AgendaPublishSportEventOnMap,
        "Pubblica sulla mappa"
    )
    put(
        TranslationKey.AgendaHideSportEventFromMap,
        "Nascondi dalla mappa"
    )
    // The publication keys separate where the state comes from, club setting or manual, from the
    // state itself, published or hidden. Plain "Pubblicato" and "Nascosto" are the texts without
    // an origin.
    put(
        TranslationKey.AgendaSportEventPublicationUseClubSettings,
        "Usa impostazioni del club"
    )
    put(
        TranslationKey.AgendaSportEventPublicationClubPublished,
        "Club · Pubblicato"
    )
    put(
        TranslationKey.AgendaSportEventPublicationClubHidden,
        "Club · Nascosto"
    )
    put(
        TranslationKey.AgendaSportEventPublicationManualPublished,
        "Pubblicato manuale"
    )
    put(
        TranslationKey.AgendaSportEventPublicationManualHidden,
        "Nascosto manuale"
    )
    put(
        TranslationKey.AgendaSportEventPublicationPublished,
        "Pubblicato"
    )
    put(
        TranslationKey.AgendaSportEventPublicationHidden,
        "Nascosto"
    )
    put(
        TranslationKey.AgendaDeleteSportEventTitle,
        "Elimina evento"
    )
    // Three delete messages: with a refund of 5 credits written as a literal, with no refund, and
    // for a club event. The caller picks one, and the 5 is not a token.
    put(
        TranslationKey.AgendaDeleteSportEventMessage,
        "Eliminando questo evento verranno rimborsati 5 crediti. Questa azione non può essere annullata."
    )
    put(
        TranslationKey.AgendaDeleteSportEventNoRefundMessage,
        "Eliminando questo evento non verrà rimborsato alcun credito. Questa azione non può essere annullata."
    )
    put(
        TranslationKey.AgendaDeleteClubSportEventMessage,
        "Questo evento appartiene a un club. Questa azione non può essere annullata."
    )
    put(
        TranslationKey.AgendaDeleteSportEventConfirm,
        "Elimina"
    )
    put(
        TranslationKey.AgendaDeleteSportEventCancel,
        "Annulla"
    )
    put(
        TranslationKey.AgendaConfirm,
        "Conferma"
    )
    put(
        TranslationKey.AgendaAttendanceYes,
        "Si"
    )
    put(
        TranslationKey.AgendaAttendanceNo,
        "No"
    )
    put(
        TranslationKey.AgendaSwipe,
        "Scorri"
    )
    put(
        TranslationKey.AgendaAttendancePending,
        "Scorri per rispondere"
    )
    put(
        TranslationKey.AgendaAttendanceAttending,
        "Presenza confermata"
    )
    put(
        TranslationKey.AgendaAttendanceNotAttending,
        "Assenza confermata"
    )
    put(
        TranslationKey.AgendaAttendanceInjured,
        "Segnato come infortunato"
    )
    // The only token is {seconds}, followed by a literal " s". 3 gives "3 s", a countdown for a
    // press-and-hold to mark an injury.
    put(
        TranslationKey.AgendaAttendanceHoldInjured,
        "{seconds} s"
    )
    put(
        TranslationKey.AgendaAttendanceQuestion,
        "Ci sarai?"
    )
    // Short answer labels pair with the longer state texts above: "Ci saro" / "Presenza
    // confermata", "Non ci saro" / "Assenza confermata", "Infortunio" / "Segnato come
    // infortunato".
    put(
        TranslationKey.AgendaAttendanceAttendingShort,
        "Ci saro"
    )
    put(
        TranslationKey.AgendaAttendanceNotAttendingShort,
        "Non ci saro"
    )
    put(
        TranslationKey.AgendaAttendanceInjuredShort,
        "Infortunio"
    )
    put(
        TranslationKey.AgendaPendingAttendanceTargetUnavailable,
        "Questa convocazione non e piu disponibile per confermare la presenza."
    )
    put(
        TranslationKey.AgendaPendingAttendanceAlreadyAnswered,
        "Avevi gia risposto a questa convocazione."
    )
    // The overlap and capacity texts explain why attendance cannot be confirmed. Neither carries a
    // token with the other event or the limit.
    put(
        TranslationKey.AttendanceSportEventOverlap,
        "Non puoi confermare la partecipazione perché partecipi già a un altro evento nello stesso orario."
    )
    put(
        TranslationKey.AttendanceSportEventCapacityReached,
        "È stato raggiunto il limite di partecipanti all’evento."
    )
    put(
        TranslationKey.ClubsNextMatchCapacityWarningTitle,
        "Il limite dell’evento verrà superato"
    )
    // Two tokens: the configured limit and the count after the change. limit 14 and count 15 give
    // "Il limite configurato è 14. Se continui, ci saranno 15 partecipanti presenti. Vuoi
    // continuare?"
    put(
        TranslationKey.ClubsNextMatchCapacityWarningMessage,
        "Il limite configurato è {limit}. Se continui, ci saranno {count} partecipanti presenti. Vuoi continuare?"
    )
    put(
        TranslationKey.AgendaTabAgenda,
        "Agenda"
    )
    put(
        TranslationKey.AgendaTabSearchSportEvent,
        "Cerca"
    )
    put(
        TranslationKey.AgendaTabClub,
        "Club"
    )
    put(
        TranslationKey.AgendaTabProfile,
        "Profilo"
    )
    put(
        TranslationKey.AgendaStatusConfirmed,
        "Confermato"
    )
    put(
        TranslationKey.AgendaStatusScheduled,
        "Pianificata"
    )
    // Call-up open/closed and registration open/closed are parallel texts. The close-registration
    // dialog below mirrors the close-call-up one, with "iscrizione" in place of "convocazione".
    put(
        TranslationKey.AgendaStatusCallUpOpen,
        "Convocazione aperta"
    )
    put(
        TranslationKey.AgendaStatusCallUpClosed,
        "Convocazione chiusa"
    )
    put(
        TranslationKey.SportEventRegistrationOpen,
        "Iscrizione aperta"
    )
    put(
        TranslationKey.SportEventRegistrationClosed,
        "Iscrizione chiusa"
    )
    put(
        TranslationKey.SportEventCloseRegistration,
        "Chiudi iscrizione"
    )
    put(
        TranslationKey.SportEventCloseRegistrationTitle,
        "Chiudi iscrizione"
    )
    put(
        TranslationKey.SportEventCloseRegistrationMessage,
        "L’iscrizione aperta verrà chiusa ora e le risposte attuali saranno salvate."
    )
    put(
        TranslationKey.SportEventCloseRegistrationConfirm,
        "Chiudi"
    )
    // Status words differ in gender: "Pianificata" is feminine, while "Confermato", "Annullato"
    // and "Finito" are masculine. Each is fixed per key, not chosen from the subject it describes.
    put(
        TranslationKey.AgendaStatusPending,
        "In attesa"
    )
    put(
        TranslationKey.AgendaStatusCancelled,
        "Annullato"
    )
    put(
        TranslationKey.AgendaStatusInProgress,
        "In corso"
    )
    put(
        TranslationKey.AgendaStatusFinished,
        "Finito"
    )
    put(
        TranslationKey.AgendaSportFootball,
        "Calcio"
    )
    put(
        TranslationKey.AgendaSportBasketball,
        "Basket"
    )
    put(
        TranslationKey.AgendaSportFutsal,
        "Futsal"
    )
    put(
        TranslationKey.AgendaSportFootball7,
        "Calcio 7"
    )
    // The section headings are fully upper case: past, today, tomorrow, Saturday and upcoming.
    // "SABATO" is its own key, apart from MainWeekdaySaturday.
    put(
        TranslationKey.AgendaPast,
        "PASSATI"
    )
    put(
        TranslationKey.AgendaToday,
        "OGGI"
    )
    put(
        TranslationKey.AgendaTomorrow,
        "DOMANI"
    )
    put(
        TranslationKey.AgendaSaturday,
        "SABATO"
    )
    put(
        TranslationKey.AgendaUpcoming,
        "PROSSIMI"
    )
    put(
        TranslationKey.AgendaNoLocation,
        "Nessun luogo"
    )
    // "@" is literal before {user}, so "utente1" gives "Evento creato da @utente1". The value
    // should be passed without an "@".
    put(
        TranslationKey.AgendaSportEventCreatedBy,
        "Evento creato da @{user}"
    )
    put(
        TranslationKey.AgendaStandaloneSportEvent,
        "Partita indipendente"
    )
    put(
        TranslationKey.AgendaStandaloneAttending,
        "Partecipano"
    )
    put(
        TranslationKey.AgendaStandaloneJoinRequests,
        "Richieste"
    )
    put(
        TranslationKey.AgendaStandaloneInvitations,
        "Inviti"
    )
    put(
        TranslationKey.AgendaStandaloneFinishSportEvent,
        "Termina evento"
    )
    put(
        TranslationKey.AgendaStandaloneFinishSportEventMessage,
        "Controlla il risultato, le squadre e le posizioni prima di terminare l'evento."
    )
    put(
        TranslationKey.AgendaStandaloneFinishEmptySportEventTitle,
        "Evento senza partecipanti"
    )
    // The empty-event text says continuing deletes the event and cancelling goes back. Both
    // outcomes are described here, while the buttons come from other keys.
    put(
        TranslationKey.AgendaStandaloneFinishEmptySportEventMessage,
        "Non ci sono partecipanti a questo evento. Se continui, l'evento verrà eliminato. Annulla per tornare indietro e aggiungere utenti."
    )
    put(
        TranslationKey.AgendaStandaloneFinishSportEventIncompleteLineup,
        "Tutti i giocatori presenti devono avere squadra e posizione. Completa la formazione prima di continuare."
    )
    put(
        TranslationKey.AgendaStandaloneFinishSportEventSaveError,
        "Impossibile terminare l'evento. Controlla i dati e riprova."
    )
    put(
        TranslationKey.AgendaRoundFormat,
        "Giornata {round}"
    )
    put(
        TranslationKey.SportEventCreateTitle,
        "Crea evento"
    )
    put(
        TranslationKey.SportEventCreateDescription,
        "Apri una convocazione indipendente senza collegarla a un club."
    )
    put(
        TranslationKey.SportEventSport,
        "Sport"
    )
    put(
        TranslationKey.SportEventCustomSportName,
        "Nome dello sport"
    )
    put(
        TranslationKey.SportEventCustomSportNameHint,
        "Indica lo sport che verrà praticato."
    )
    // Two participation modes and six result types, each with one short label.
    // SportEventResultNoDataRequired is the sentence for the type with no result data.
    put(
        TranslationKey.SportEventParticipationMode,
        "Modalità di partecipazione"
    )
    put(
        TranslationKey.SportEventParticipationIndividual,
        "Individuale"
    )
    put(
        TranslationKey.SportEventParticipationTeams,
        "Squadre"
    )
    put(
        TranslationKey.SportEventResultType,
        "Tipo di risultato"
    )
    put(
        TranslationKey.SportEventResultNone,
        "Nessun risultato"
    )
    put(
        TranslationKey.SportEventResultScore,
        "Punteggio"
    )
    put(
        TranslationKey.SportEventResultTime,
        "Tempo"
    )
    put(
        TranslationKey.SportEventResultDistance,
        "Distanza"
    )
    put(
        TranslationKey.SportEventResultRanking,
        "Classifica"
    )
    put(
        TranslationKey.SportEventResultSets,
        "Set"
    )
    put(
        TranslationKey.SportEventResultNoDataRequired,
        "Questo evento non richiede dati sul risultato"
    )
    // The hint spells out the HH:MM:SS pattern in the text. Distance is in metres and ranking is a
    // place, per the next hints.
    put(
        TranslationKey.SportEventResultTimeHint,
        "Tempo (HH:MM:SS)"
    )
    // The duration units come as singular/plural pairs: ora/ore, minuto/minuti, secondo/secondi.
    // The join template "{first} e {last}" links the last two parts, so "1 ora" and "5 minuti"
    // give "1 ora e 5 minuti".
    put(
        TranslationKey.SportEventDurationHour,
        "ora"
    )
    put(
        TranslationKey.SportEventDurationHours,
        "ore"
    )
    put(
        TranslationKey.SportEventDurationMinute,
        "minuto"
    )
    put(
        TranslationKey.SportEventDurationMinutes,
        "minuti"
    )
    put(
        TranslationKey.SportEventDurationSecond,
        "secondo"
    )
    put(
        TranslationKey.SportEventDurationSeconds,
        "secondi"
    )
    put(
        TranslationKey.SportEventDurationJoin,
        "{first} e {last}"
    )
    put(
        TranslationKey.SportEventResultDistanceHint,
        "Distanza in metri"
    )
    put(
        TranslationKey.SportEventResultRankingHint,
        "Posizione in classifica"
    )
    put(
        TranslationKey.SportEventDate,
        "Data"
    )
    // The date and time format hints write the patterns YYYY-MM-DD and HH:mm in the text itself,
    // so they must match whatever pattern is used to parse the input.
    put(
        TranslationKey.SportEventDateFormat,
        "Formato: YYYY-MM-DD"
    )
    put(
        TranslationKey.SportEventSelectDate,
        "Seleziona data"
    )
    put(
        TranslationKey.SportEventConfirmDate,
        "OK"
    )
    put(
        TranslationKey.SportEventCancelDate,
        "Annulla"
    )
    put(
        TranslationKey.SportEventStartTime,
        "Data e ora"
    )
    // "IANA" refers to the IANA time zone database, whose zone names look like "Europe/Rome". The
    // label asks for that kind of name.
    put(
        TranslationKey.SportEventTimeZone,
        "Fuso orario (IANA)"
    )
    put(
        TranslationKey.SportEventTimeFormat,
        "Formato: HH:mm"
    )
    put(
        TranslationKey.SportEventLocation,
        "Luogo"
    )
    put(
        TranslationKey.SportEventNotes,
        "Note"
    )
    put(
        TranslationKey.SportEventNotesOptional,
        "Opzionale: livello, posti o dettagli utili."
    )
    put(
        TranslationKey.SportEventCreateAction,
        "Crea evento"
    )
    put(
        TranslationKey.SportEventCreated,
        "Evento sportivo creato"
    )
    put(
        TranslationKey.SportEventCreateError,
        "Impossibile creare l'evento"
    )
    put(
        TranslationKey.SportEventEditTitle,
        "Modifica evento"
    )
    put(
        TranslationKey.SportEventEditDescription,
        "Aggiorna i dati di base dell'evento."
    )
    put(
        TranslationKey.SportEventEditSaveAction,
        "Salva modifiche"
    )
    put(
        TranslationKey.SportEventEditSaved,
        "Evento aggiornato"
    )
    put(
        TranslationKey.SportEventEditLoadError,
        "Impossibile caricare l'evento"
    )
    put(
        TranslationKey.SportEventEditSaveError,
        "Impossibile salvare l'evento"
    )
    put(
        TranslationKey.SportEventErrorRequired,
        "Campo obbligatorio"
    )
    put(
        TranslationKey.SportEventErrorInvalidDate,
        "Usa una data valida"
    )
    // Past date and future date are opposite checks with their own texts. The second applies to an
    // event that has already finished.
    put(
        TranslationKey.SportEventErrorPastDate,
        "La data non puo essere nel passato"
    )
    put(
        TranslationKey.SportEventErrorFutureDate,
        "Un evento concluso non può avere una data futura"
    )
    put(
        TranslationKey.SportEventErrorInvalidTime,
        "Usa un'ora valida"
    )
    // A time that does not exist, such as one skipped by a daylight-saving change, has its own
    // error, separate from an invalid time or zone.
    put(
        TranslationKey.SportEventErrorNonexistentTime,
        "Quest'ora non esiste nel fuso orario selezionato"
    )
    put(
        TranslationKey.SportEventErrorInvalidTimeZone,
        "Usa un fuso orario valido"
    )
    // The Login keys hold titles and descriptions for three forms: log in, register and reset
    // password. Each has its own action key further down.
    put(
        TranslationKey.LoginTitle,
        "Accedi"
    )
    put(
        TranslationKey.LoginDescription,
        "Gestisci la tua attività sportiva in un unico luogo."
    )
    put(
        TranslationKey.LoginRegisterTitle,
        "Crea account"
    )
    put(
        TranslationKey.LoginRegisterDescription,
        "Prepara il profilo per gestire l'attivita sportiva."
    )
    put(
        TranslationKey.LoginForgotPasswordTitle,
        "Reimposta password"
    )
    put(
        TranslationKey.LoginForgotPasswordDescription,
        "Inserisci l'email e invieremo le istruzioni."
    )
    put(
        TranslationKey.LoginEmailOrUser,
        "Email o utente"
    )
    put(
        TranslationKey.LoginEmail,
        "Email"
    )
    put(
        TranslationKey.LoginUsername,
        "Utente"
    )
    put(
        TranslationKey.LoginName,
        "Nome"
    )
    // The invitation code field is marked optional in its own text.
    // LoginErrorInvalidInvitationCode is the error for a code that is given but not accepted.
    put(
        TranslationKey.LoginInvitationCodeOptional,
        "Codice di invito (facoltativo)"
    )
    put(
        TranslationKey.LoginPassword,
        "Password"
    )
    put(
        TranslationKey.LoginConfirmPassword,
        "Conferma password"
    )
    put(
        TranslationKey.LoginForgotPassword,
        "Password dimenticata"
    )
    put(
        TranslationKey.LoginActionLogin,
        "Accedi"
    )
    put(
        TranslationKey.LoginActionRegister,
        "Crea account"
    )
    put(
        TranslationKey.LoginActionSendEmail,
        "Invia email"
    )
    // "Sicurezza:" ends with a colon so that "debole" or "forte" can follow. Only two strength
    // words are put here.
    put(
        TranslationKey.LoginPasswordStrength,
        "Sicurezza:"
    )
    put(
        TranslationKey.LoginPasswordStrengthWeak,
        "debole"
    )
    put(
        TranslationKey.LoginPasswordStrengthStrong,
        "forte"
    )
    put(
        TranslationKey.LoginPasswordResetRequested,
        "Richiesta di recupero inviata"
    )
    put(
        TranslationKey.LoginErrorRequiredIdentifier,
        "Inserisci email o utente"
    )
    put(
        TranslationKey.LoginErrorRequiredEmail,
        "Inserisci la tua email"
    )
    put(
        TranslationKey.LoginErrorInvalidEmail,
        "Inserisci un'email valida"
    )
    put(
        TranslationKey.LoginErrorRequiredUsername,
        "Inserisci un utente"
    )
    // The username rule of 3 to 15 letters or digits with no spaces is written into this text, as
    // are the password bounds in LoginErrorWeakPassword (at least 8) and LoginErrorPasswordTooLong
    // (at most 15). Any change to validation needs these strings updated.
    put(
        TranslationKey.LoginErrorInvalidUsername,
        "Usa 3-15 lettere o numeri, senza spazi"
    )
    put(
        TranslationKey.LoginErrorRequiredName,
        "Inserisci il tuo nome"
    )
    put(
        TranslationKey.LoginErrorRequiredPassword,
        "Inserisci la password"
    )
    put(
        TranslationKey.LoginErrorWeakPassword,
        "Usa almeno 8 caratteri"
    )
    put(
        TranslationKey.LoginErrorPasswordTooLong,
        "Usa massimo 15 caratteri"
    )
    put(
        TranslationKey.LoginErrorRequiredConfirmPassword,
        "Conferma la password"
    )
    put(
        TranslationKey.LoginErrorPasswordsDoNotMatch,
        "Le password non coincidono"
    )
    put(
        TranslationKey.LoginErrorInvalidForm,
        "Controlla i campi prima di continuare"
    )
    put(
        TranslationKey.LoginErrorInvalidCredentials,
        "Credenziali non valide"
    )
    // Three duplicate-account texts cover email taken, username taken, and both taken. The caller
    // picks one, because none carries a token.
    put(
        TranslationKey.LoginErrorAccountAlreadyExists,
        "Esiste già un account con questa email"
    )
    put(
        TranslationKey.LoginErrorUsernameAlreadyExists,
        "Esiste già un account con questo utente"
    )
    put(
        TranslationKey.LoginErrorUsernameAndEmailAlreadyExist,
        "Esiste gia un account con questo utente e questa email"
    )
    put(
        TranslationKey.LoginErrorInvalidInvitationCode,
        "Il codice di invito non è valido"
    )
    put(
        TranslationKey.LoginErrorPasswordResetUnavailable,
        "Il recupero password non è disponibile"
    )
    put(
        TranslationKey.LoginErrorNetwork,
        "Impossibile connettersi al servizio"
    )
    put(
        TranslationKey.LoginErrorUnknown,
        "Qualcosa e andato storto"
    )
    // Accessibility texts for the clear and show/hide password buttons are separate keys, so they
    // can be read aloud even where the buttons show only icons.
    put(
        TranslationKey.LoginClearText,
        "Cancella testo"
    )
    put(
        TranslationKey.LoginShowPassword,
        "Mostra password"
    )
    put(
        TranslationKey.LoginHidePassword,
        "Nascondi password"
    )
    put(
        TranslationKey.SessionRestoreUnavailable,
        "Impossibile ripristinare la sessione"
    )
    put(
        TranslationKey.SessionRestoreRetry,
        "Riprova"
    )
    put(
        TranslationKey.ProfileNoActiveSession,
        "Sessione non disponibile"
    )
    put(
        TranslationKey.ProfileLoadError,
        "Impossibile caricare il profilo"
    )
    put(
        TranslationKey.ProfileRetry,
        "Riprova"
    )
    // ProfileClubId holds just "Club". ProfileNoActiveClub is the text for when no club is active.
    put(
        TranslationKey.ProfileActiveClub,
        "Club attivo"
    )
    put(
        TranslationKey.ProfileClubId,
        "Club"
    )
    put(
        TranslationKey.ProfileNoActiveClub,
        "Nessun club attivo"
    )
    put(
        TranslationKey.ProfilePersonalData,
        "Dati personali"
    )
    put(
        TranslationKey.ProfileName,
        "Nome"
    )
    put(
        TranslationKey.ProfileUsername,
        "Utente"
    )
    put(
        TranslationKey.ProfileEmail,
        "Email"
    )
    put(
        TranslationKey.ProfileSavePersonalDataAction,
        "Salva dati"
    )
    put(
        TranslationKey.ProfilePersonalDataUpdated,
        "Dati aggiornati"
    )
    // Profile data errors are name required, invalid email and save failure.
    // ProfilePersonalDataUpdated is the success text.
    put(
        TranslationKey.ProfilePersonalDataRequired,
        "Indica il tuo nome"
    )
    put(
        TranslationKey.ProfilePersonalDataInvalidEmail,
        "Email non valida"
    )
    put(
        TranslationKey.ProfilePersonalDataUpdateFailed,
        "Impossibile salvare i dati"
    )
    put(
        TranslationKey.ProfilePhone,
        "Telefono"
    )
    put(
        TranslationKey.ProfileNotAvailable,
        "Non disponibile"
    )
    put(
        TranslationKey.ProfileChangeAvatar,
        "Cambia foto"
    )
    put(
        TranslationKey.ProfileAvatarUpdated,
        "Foto aggiornata"
    )
    put(
        TranslationKey.ProfileAvatarPickerUnavailable,
        "La selezione delle foto non è disponibile su questa piattaforma"
    )
    // The 3 MB size limit is a literal in the text. If the accepted size changes, this sentence
    // needs editing.
    put(
        TranslationKey.ProfileAvatarTooLarge,
        "L’immagine non può superare 3 MB"
    )
    put(
        TranslationKey.ProfileAvatarInvalid,
        "L’immagine non è valida"
    )
    // Image errors separate four cases: too large, invalid, unsupported format, and failed server
    // processing. ProfileAvatarUploadFailed is the general fallback.
    put(
        TranslationKey.ProfileAvatarUnsupported,
        "Formato immagine non supportato"
    )
    put(
        TranslationKey.ProfileAvatarProcessingUnavailable,
        "Il server non ha potuto elaborare l’immagine"
    )
    put(
        TranslationKey.ProfileAvatarUploadFailed,
        "Impossibile aggiornare la foto"
    )
    put(
        TranslationKey.ProfileSupportAccess,
        "Accesso supporto"
    )
    // The support-access field accepts a user name, email or id, according to its label. Blank
    // input, an unknown target and a failed start each have their own text.
    put(
        TranslationKey.ProfileImpersonateTarget,
        "Utente, email o id"
    )
    put(
        TranslationKey.ProfileImpersonateAction,
        "Entra in modalità incognito"
    )
    put(
        TranslationKey.ProfileImpersonationRequired,
        "Indica utente"
    )
    put(
        TranslationKey.ProfileImpersonationTargetNotFound,
        "L'utente non esiste"
    )
    put(
        TranslationKey.ProfileImpersonationFailed,
        "Impossibile avviare la modalità incognito"
    )
    put(
        TranslationKey.ProfileIncognitoMode,
        "Modalità incognito attiva"
    )
    put(
        TranslationKey.ProfileAdminModeTitle,
        "Modalità amministratore"
    )
    // Admin mode has a title, two state descriptions (available, active), enter and exit actions,
    // and a failure text for each action.
    put(
        TranslationKey.ProfileAdminModeAvailable,
        "Attivala per accedere agli strumenti amministrativi"
    )
    put(
        TranslationKey.ProfileAdminModeActive,
        "Gli strumenti amministrativi sono disponibili"
    )
    put(
        TranslationKey.ProfileEnterAdminModeAction,
        "Entra come amministratore"
    )
    put(
        TranslationKey.ProfileExitAdminModeAction,
        "Torna alla modalità utente"
    )
    put(
        TranslationKey.ProfileAdminModeEnterFailed,
        "Impossibile entrare in modalità amministratore"
    )
    put(
        TranslationKey.ProfileAdminModeExitFailed,
        "Impossibile tornare alla modalità utente"
    )
    put(
        TranslationKey.ProfileStopImpersonationAction,
        "Torna al mio utente"
    )
    put(
        TranslationKey.ProfileStopImpersonationFailed,
        "Impossibile tornare al tuo utente"
    )
    put(
        TranslationKey.ProfileChangePasswordTitle,
        "Cambia password"
    )
    put(
        TranslationKey.ProfileCurrentPassword,
        "Password attuale"
    )
    put(
        TranslationKey.ProfileNewPassword,
        "Nuova password"
    )
    put(
        TranslationKey.ProfileConfirmNewPassword,
        "Conferma nuova password"
    )
    put(
        TranslationKey.ProfileChangePasswordAction,
        "Salva password"
    )
    // Password change errors: fields not filled, current password wrong, and general failure.
    // ProfilePasswordChanged is the success text.
    put(
        TranslationKey.ProfilePasswordRequired,
        "Compila i campi password"
    )
    put(
        TranslationKey.ProfileCurrentPasswordInvalid,
        "La password attuale non è corretta"
    )
    put(
        TranslationKey.ProfilePasswordChangeFailed,
        "Impossibile cambiare la password"
    )
    put(
        TranslationKey.ProfilePasswordChanged,
        "Password aggiornata"
    )
    // The session list texts: title, load error, forbidden without admin mode, empty, three status
    // words and six column headings.
    put(
        TranslationKey.AdminUserSessionsTitle,
        "Sessioni degli utenti"
    )
    put(
        TranslationKey.AdminUserSessionsLoadError,
        "Impossibile caricare le sessioni"
    )
    put(
        TranslationKey.AdminUserSessionsForbidden,
        "Attiva la modalità amministratore per vedere le sessioni"
    )
    put(
        TranslationKey.AdminUserSessionsEmpty,
        "Nessuna sessione da mostrare"
    )
    put(
        TranslationKey.AdminUserSessionsActive,
        "Attiva"
    )
    put(
        TranslationKey.AdminUserSessionsRevoked,
        "Revocata"
    )
    put(
        TranslationKey.AdminUserSessionsCurrent,
        "Corrente"
    )
    put(
        TranslationKey.AdminUserSessionsUser,
        "Utente"
    )
    put(
        TranslationKey.AdminUserSessionsStatus,
        "Stato"
    )
    put(
        TranslationKey.AdminUserSessionsUserId,
        "ID utente"
    )
    put(
        TranslationKey.AdminUserSessionsDevice,
        "Dispositivo"
    )
    put(
        TranslationKey.AdminUserSessionsCreated,
        "Creata"
    )
    put(
        TranslationKey.AdminUserSessionsLastUsed,
        "Ultimo uso"
    )
    put(
        TranslationKey.AdminUserSessionsExpires,
        "Scade"
    )
    put(
        TranslationKey.AdminDashboardTitle,
        "Dashboard amministrativa"
    )
    put(
        TranslationKey.AdminUsersTitle,
        "Utenti"
    )
    // {count} with a plural noun only, so 1 gives "1 utenti". No singular key is put for this
    // count.
    put(
        TranslationKey.AdminUsersSearch,
        "Cerca utenti"
    )
    put(
        TranslationKey.AdminUsersCount,
        "{count} utenti"
    )
    put(
        TranslationKey.AdminUsersEmpty,
        "Nessun utente da mostrare"
    )
    put(
        TranslationKey.AdminUsersActive,
        "Attivo"
    )
    put(
        TranslationKey.AdminUsersInactive,
        "Disattivato"
    )
    put(
        TranslationKey.AdminUsersEmail,
        "Email"
    )
    put(
        TranslationKey.AdminUsersPhone,
        "Telefono"
    )
    put(
        TranslationKey.AdminUsersClub,
        "Peña attiva"
    )
    put(
        TranslationKey.AdminUsersAdministrator,
        "Amministratore"
    )
    put(
        TranslationKey.AdminUsersDeactivateTitle,
        "Disattiva utente"
    )
    // {user} appears in the question. The message also states two effects: sessions are closed and
    // access is lost.
    put(
        TranslationKey.AdminUsersDeactivateMessage,
        "Vuoi disattivare {user}? Le sue sessioni verranno chiuse e non potrà più accedere."
    )
    put(
        TranslationKey.AdminUsersDeactivateAction,
        "Disattiva"
    )
    put(
        TranslationKey.AdminUsersCancelAction,
        "Annulla"
    )
    put(
        TranslationKey.AdminUsersDeactivated,
        "Utente disattivato"
    )
    // Four deactivation refusals (self, administrator, already inactive, not found), each a
    // separate key, so they can be shown apart.
    put(
        TranslationKey.AdminUsersCannotDeactivateSelf,
        "Non puoi disattivare il tuo utente"
    )
    put(
        TranslationKey.AdminUsersCannotDeactivateAdministrator,
        "Non puoi disattivare un amministratore"
    )
    put(
        TranslationKey.AdminUsersAlreadyInactive,
        "L'utente è già disattivato"
    )
    put(
        TranslationKey.AdminUsersNotFound,
        "L'utente non esiste più"
    )
    put(
        TranslationKey.AdminUsersForbidden,
        "Attiva la modalità amministratore per gestire gli utenti"
    )
    put(
        TranslationKey.AdminUsersLoadError,
        "Impossibile caricare gli utenti"
    )
    put(
        TranslationKey.AdminUsersActivateTitle,
        "Riattiva utente"
    )
    // The reactivate dialog mirrors the deactivate one, with {user} in the question and
    // AdminUsersAlreadyActive as its refusal.
    put(
        TranslationKey.AdminUsersActivateMessage,
        "Vuoi riattivare {user}? Potrà accedere nuovamente."
    )
    put(
        TranslationKey.AdminUsersActivateAction,
        "Riattiva"
    )
    put(
        TranslationKey.AdminUsersActivated,
        "Utente riattivato"
    )
    put(
        TranslationKey.AdminUsersAlreadyActive,
        "L'utente è già attivo"
    )
    put(
        TranslationKey.AdminUsersRewardAction,
        "Assegna crediti"
    )
    put(
        TranslationKey.AdminUsersRewardTitle,
        "Assegna premio"
    )
    put(
        TranslationKey.AdminUsersRewardMessage,
        "Indica quanti crediti vuoi assegnare a {user}."
    )
    put(
        TranslationKey.AdminUsersRewardAmount,
        "Crediti"
    )
    // The allowed range is written with comma decimals, "0,01" to "500,00". Input parsing that
    // expects a dot would not match what this text shows.
    put(
        TranslationKey.AdminUsersRewardAmountError,
        "Inserisci un importo compreso tra 0,01 e 500,00 crediti."
    )
    put(
        TranslationKey.AdminUsersRewardConfirm,
        "Assegna"
    )
    put(
        TranslationKey.AdminUsersRewarded,
        "Premio assegnato"
    )
    // Two refusals for rewards: to yourself, and to inactive users. AdminUsersRewarded is the
    // success text.
    put(
        TranslationKey.AdminUsersCannotRewardSelf,
        "Non puoi assegnare un premio a te stesso"
    )
    put(
        TranslationKey.AdminUsersInactiveRewardUser,
        "Solo gli utenti attivi possono ricevere premi"
    )
    put(
        TranslationKey.AdminDashboardLoadError,
        "Impossibile caricare la dashboard"
    )
    put(
        TranslationKey.AdminDashboardForbidden,
        "Attiva la modalità amministratore per vedere la dashboard"
    )
    put(
        TranslationKey.AdminDashboardEmpty,
        "Nessun dato amministrativo da mostrare"
    )
    put(
        TranslationKey.AdminDashboardActiveSessions,
        "Sessioni attive"
    )
    put(
        TranslationKey.AdminDashboardAccessesToday,
        "Accessi oggi"
    )
    // "Last 7 days" and "last 30 days" are fixed in these labels, even though the keys are named
    // ThisWeek and ThisMonth.
    put(
        TranslationKey.AdminDashboardAccessesThisWeek,
        "Accessi ultimi 7 giorni"
    )
    put(
        TranslationKey.AdminDashboardAccessesThisMonth,
        "Accessi ultimi 30 giorni"
    )
    put(
        TranslationKey.AdminDashboardUniqueUsersToday,
        "Utenti unici oggi"
    )
    put(
        TranslationKey.AdminDashboardTotalUsers,
        "Utenti totali"
    )
    put(
        TranslationKey.AdminDashboardActiveClubs,
        "Club attivi"
    )
    put(
        TranslationKey.AdminDashboardSportEventsToDate,
        "Eventi totali"
    )
    put(
        TranslationKey.AdminDashboardUpcomingSportEvents,
        "Eventi in arrivo"
    )
    put(
        TranslationKey.AdminDashboardAccessTrend,
        "Accessi recenti"
    )
    put(
        TranslationKey.AdminDashboardPlatforms,
        "Piattaforme"
    )
    put(
        TranslationKey.AdminDashboardAppVersions,
        "Versioni app"
    )
    put(
        TranslationKey.AdminDashboardLanguages,
        "Lingue"
    )
    put(
        TranslationKey.AdminDashboardRecentAccesses,
        "Ultimi accessi"
    )
    put(
        TranslationKey.CreditsTitle,
        "Crediti"
    )
    put(
        TranslationKey.CreditsTopBarDescription,
        "Visualizza crediti"
    )
    put(
        TranslationKey.CreditsAvailableBalance,
        "Saldo disponibile"
    )
    // The "+" is literal before {amount}. 4 gives "+4 in sospeso", so the amount should be passed
    // without a sign.
    put(
        TranslationKey.CreditsPendingFormat,
        "+{amount} in sospeso"
    )
    put(
        TranslationKey.CreditsRecentMovements,
        "Movimenti recenti"
    )
    put(
        TranslationKey.CreditsHowToEarn,
        "Come ottenere crediti"
    )
    put(
        TranslationKey.CreditsHowToSpend,
        "Come spendere crediti"
    )
    // The tabs are movements, earn and spend, with CreditsHowToEarn and CreditsHowToSpend as
    // longer headings.
    put(
        TranslationKey.CreditsMovementsTab,
        "Movimenti"
    )
    put(
        TranslationKey.CreditsEarnTab,
        "Ottieni"
    )
    put(
        TranslationKey.CreditsSpendTab,
        "Spendi"
    )
    put(
        TranslationKey.CreditsNoMovements,
        "Nessun movimento"
    )
    put(
        TranslationKey.CreditsLoadError,
        "Impossibile caricare i crediti"
    )
    put(
        TranslationKey.CreditsRetry,
        "Riprova"
    )
    put(
        TranslationKey.CreditsOperationCost,
        "Costo"
    )
    put(
        TranslationKey.CreditsBalanceAfter,
        "Saldo successivo"
    )
    put(
        TranslationKey.CreditsInsufficientBalance,
        "Non hai crediti sufficienti"
    )
    // Four credit states: confirmed, pending, cancelled and expired. "Confermato" and "Annullato"
    // match AgendaStatusConfirmed and AgendaStatusCancelled under separate keys.
    put(
        TranslationKey.CreditsStatusConfirmed,
        "Confermato"
    )
    put(
        TranslationKey.CreditsStatusPending,
        "In sospeso"
    )
    put(
        TranslationKey.CreditsStatusCancelled,
        "Annullato"
    )
    put(
        TranslationKey.CreditsStatusExpired,
        "Scaduto"
    )
    // Operation names for each kind of credit movement. CreditsOperationOther ("Movimento
    // crediti") is the label for any kind without its own key.
    put(
        TranslationKey.CreditsOperationValidRegistration,
        "Registrazione valida"
    )
    put(
        TranslationKey.CreditsOperationDailyAccess,
        "Accesso giornaliero"
    )
    put(
        TranslationKey.CreditsOperationWeeklyStreak,
        "Serie settimanale"
    )
    put(
        TranslationKey.CreditsOperationValidInvitation,
        "Invitare un nuovo utente"
    )
    put(
        TranslationKey.CreditsOperationCreateEvent,
        "Creazione evento singolo"
    )
    put(
        TranslationKey.CreditsOperationCreateClub,
        "Creazione club"
    )
    put(
        TranslationKey.CreditsOperationRefundEvent,
        "Rimborso per evento eliminato"
    )
    put(
        TranslationKey.CreditsOperationRefundClub,
        "Rimborso per club eliminato"
    )
    put(
        TranslationKey.CreditsOperationReward,
        "Premio"
    )
    put(
        TranslationKey.CreditsOperationInitialBalance,
        "Saldo iniziale"
    )
    put(
        TranslationKey.CreditsOperationOther,
        "Movimento crediti"
    )
    // The minus sign is literal before {amount}. 5 gives "Evento creato · -5 crediti", so a value
    // that already has a sign would show two.
    put(
        TranslationKey.CreditsStandaloneEventCreatedMessage,
        "Evento creato · -{amount} crediti"
    )
    put(
        TranslationKey.CreditsClubCreatedMessage,
        "Club creato · -{amount} crediti"
    )
    put(
        TranslationKey.ClubsFineNoConfirmationTitle,
        "Multa automatica per mancata conferma"
    )
    // The text says the automatic fine applies when the call-up closes, to users who did not
    // confirm. It goes with ClubsFineTypeNoConfirmation above.
    put(
        TranslationKey.ClubsFineNoConfirmationDescription,
        "Verrà applicata alla chiusura della convocazione agli utenti che non hanno confermato la partecipazione."
    )
    put(
        TranslationKey.HomePendingFinesTitle,
        "Multe in sospeso"
    )
    // A singular/plural pair with two tokens each, {count} and {amount}. 1 and "10 €" give "1
    // multa · Importo in sospeso: 10 €". Here the amount carries no literal currency sign.
    put(
        TranslationKey.HomePendingFineCount,
        "{count} multa · Importo in sospeso: {amount}"
    )
    put(
        TranslationKey.HomePendingFinesCount,
        "{count} multe · Importo in sospeso: {amount}"
    )
    put(
        TranslationKey.HomeViewPendingFinesAction,
        "Vedi multe"
    )
    put(
        TranslationKey.HomeHistoricalFineBalancesTitle,
        "Saldi in sospeso"
    )
    // {amount} covers balances from earlier seasons, under the title
    // HomeHistoricalFineBalancesTitle.
    put(
        TranslationKey.HomeHistoricalFineBalance,
        "Saldo in sospeso delle stagioni precedenti: {amount}"
    )
    put(
        TranslationKey.ClubsFineNone,
        "Nessuna"
    )
    put(
        TranslationKey.ClubsMenuClubCredits,
        "Crediti del club"
    )
    // The daily rule is a fixed sentence: one rewarded event per day, the first by server date and
    // time. If the rule changes, this text has to be rewritten.
    put(
        TranslationKey.ClubCreditsDailyRule,
        "Il club può ricevere monete per un evento al giorno. Se ne organizza più di uno, viene premiato il primo secondo la data e l'ora del server."
    )
    put(
        TranslationKey.ClubCreditsBaseReward,
        "Ricompensa base per una giornata della stagione: {amount}"
    )
    put(
        TranslationKey.ClubCreditsActivityBaseReward,
        "Ricompensa base per un'attività fuori stagione: {amount}"
    )
    // The percent sign is literal after a space. percentage 50 and amount 2 give "Dal 50 % di
    // risposte entro il termine: +2". The feedback bonus text uses the same layout.
    put(
        TranslationKey.ClubCreditsResponseBonus,
        "Dal {percentage} % di risposte entro il termine: +{amount}"
    )
    put(
        TranslationKey.ClubCreditsFeedbackBonus,
        "Dal {percentage} % dei partecipanti che valutano l'evento o votano: +{amount}"
    )
    put(
        TranslationKey.ClubCreditsUnlocks,
        "Funzionalità"
    )
    put(
        TranslationKey.ClubCreditsBuy,
        "Sblocca"
    )
    put(
        TranslationKey.ClubCreditsConfirmTitle,
        "Conferma sblocco"
    )
    // {cost} and {balance} fill one sentence. 30 and 70 give "Verranno spese 30 monete. Saldo
    // successivo: 70."
    put(
        TranslationKey.ClubCreditsConfirmMessage,
        "Verranno spese {cost} monete. Saldo successivo: {balance}."
    )
    put(
        TranslationKey.ClubCreditsFeatureBasicStatistics,
        "Statistiche di base"
    )
    put(
        TranslationKey.ClubCreditsFeatureExtendedStatistics,
        "Statistiche avanzate"
    )
    put(
        TranslationKey.ClubCreditsFeatureCompleteStatistics,
        "Statistiche complete"
    )
    put(
        TranslationKey.ClubCreditsUpgradeToComplete,
        "Passa alle statistiche complete"
    )
    // The upgrade keeps its end point from the existing purchase: a date in one text and a season
    // name in the other. The caller picks the key by which kind of period applies.
    put(
        TranslationKey.ClubCreditsUpgradeKeepsUntil,
        "L’estensione resterà attiva fino al {date}."
    )
    put(
        TranslationKey.ClubCreditsUpgradeKeepsSeason,
        "L’estensione resterà attiva per la stagione {season}."
    )
    put(
        TranslationKey.ClubCreditsRenewAsBasic,
        "Rinnova le statistiche di base"
    )
    put(
        TranslationKey.ClubCreditsRenewAsComplete,
        "Rinnova le statistiche complete"
    )
    put(
        TranslationKey.ClubCreditsFeatureStandings,
        "Classifica"
    )
    put(
        TranslationKey.ClubCreditsFeaturePlayerOfMonth,
        "Giocatore del mese"
    )
    put(
        TranslationKey.ClubCreditsFeatureRounds,
        "Giornate"
    )
    put(
        TranslationKey.ClubCreditsFeatureAttendance,
        "Presenze"
    )
    // Three durations (30 days, 3 months, season). "Stagione" matches other keys' text but is
    // looked up separately.
    put(
        TranslationKey.ClubCreditsDuration30Days,
        "30 giorni"
    )
    put(
        TranslationKey.ClubCreditsDuration3Months,
        "3 mesi"
    )
    put(
        TranslationKey.ClubCreditsDurationSeason,
        "Stagione"
    )
    // The active-until texts follow the same date/season split as the upgrade texts.
    // ClubCreditsPermanent is the case with no end.
    put(
        TranslationKey.ClubCreditsActiveUntil,
        "Attivo fino al {date}"
    )
    put(
        TranslationKey.ClubCreditsActiveSeason,
        "Attivo per la stagione {season}"
    )
    put(
        TranslationKey.ClubCreditsPermanent,
        "Permanente"
    )
    put(
        TranslationKey.ClubCreditsBasicPermanent,
        "Statistiche di base disponibili senza scadenza"
    )
    put(
        TranslationKey.ClubCreditsBasicUntil,
        "Statistiche di base disponibili fino al {date}"
    )
    // The text says no charge was made when the offer changed. It asks the user to refresh and
    // confirm again.
    put(
        TranslationKey.ClubCreditsPurchaseChanged,
        "L’offerta è cambiata. Aggiorna i piani e conferma di nuovo. Non è stato effettuato alcun addebito."
    )
    put(
        TranslationKey.ClubCreditsBasicRequired,
        "Prima estendi le statistiche di base per coprire lo stesso periodo."
    )
    put(
        TranslationKey.ClubCreditsSeasonRequired,
        "Questo club non ha una stagione aperta."
    )
    put(
        TranslationKey.ClubCreditsManagerRequired,
        "Un gestore del club deve acquistare lo sblocco."
    )
    put(
        TranslationKey.ClubCreditsPurchaseFailed,
        "Impossibile sbloccare la funzionalità"
    )
    // Reward and reversal texts come in pairs for events, activities and feedback. Each reversal
    // names deletion as its cause.
    put(
        TranslationKey.ClubCreditsEventReward,
        "Ricompensa evento"
    )
    put(
        TranslationKey.ClubCreditsEventReversal,
        "Storno per evento eliminato"
    )
    put(
        TranslationKey.ClubCreditsActivityReward,
        "Ricompensa per attività"
    )
    put(
        TranslationKey.ClubCreditsActivityReversal,
        "Storno per attività eliminata"
    )
    put(
        TranslationKey.ClubCreditsFeedbackReward,
        "Ricompensa per le valutazioni dell'evento"
    )
    put(
        TranslationKey.ClubCreditsFeedbackReversal,
        "Storno delle valutazioni per evento eliminato"
    )
    put(
        TranslationKey.ClubCreditsInitialBalance,
        "Saldo iniziale del club"
    )
    put(
        TranslationKey.ClubCreditsPurchase,
        "Sblocco funzionalità"
    )
    // {feature} follows "Sblocco menu:". A feature name such as "Classifica" gives "Sblocco menu:
    // Classifica".
    put(
        TranslationKey.ClubCreditsMovementUnlock,
        "Sblocco menu: {feature}"
    )
    put(
        TranslationKey.ClubCreditsMovementUpgrade,
        "Passaggio alle statistiche complete"
    )
    put(
        TranslationKey.ClubCreditsMovementExistingPeriod,
        "Periodo acquistato"
    )
    // Round detail has {round} and {date}, while activity detail has only {date}, since activities
    // carry no round number. ClubCreditsMovementRecordedAt gives the time the movement was
    // recorded.
    put(
        TranslationKey.ClubCreditsMovementRoundDetail,
        "Giornata {round} · {date}"
    )
    put(
        TranslationKey.ClubCreditsMovementActivityDetail,
        "Attività · {date}"
    )
    put(
        TranslationKey.ClubCreditsMovementRecordedAt,
        "Movimento: {date}"
    )
    put(
        TranslationKey.SupportTitle,
        "Aiuto e suggerimenti"
    )
    put(
        TranslationKey.SupportReportProblem,
        "Segnala un problema"
    )
    put(
        TranslationKey.SupportSendSuggestion,
        "Invia un suggerimento"
    )
    put(
        TranslationKey.SupportMyRequests,
        "I miei problemi e suggerimenti"
    )
    put(
        TranslationKey.SupportAll,
        "Tutti"
    )
    // Two request types (problem, suggestion) plus "Tutti" as the unfiltered choice. The hints
    // below are matched to each type.
    put(
        TranslationKey.SupportTypeProblem,
        "Problema"
    )
    put(
        TranslationKey.SupportTypeSuggestion,
        "Suggerimento"
    )
    put(
        TranslationKey.SupportActivityTitle,
        "Evoluzione e risposte"
    )
    put(
        TranslationKey.SupportPublicReply,
        "Risposta per l’utente"
    )
    put(
        TranslationKey.SupportTeamReply,
        "Risposta del team"
    )
    put(
        TranslationKey.SupportSubject,
        "Oggetto"
    )
    put(
        TranslationKey.SupportDescription,
        "Descrizione"
    )
    put(
        TranslationKey.SupportWhatHappened,
        "Che cosa è successo?"
    )
    put(
        TranslationKey.SupportExpected,
        "Che cosa ti aspettavi?"
    )
    put(
        TranslationKey.SupportProblemHint,
        "Indica la schermata e i passaggi per riprodurre il problema."
    )
    put(
        TranslationKey.SupportSuggestionHint,
        "Descrivi la tua idea e dove si applicherebbe."
    )
    put(
        TranslationKey.SupportSubmit,
        "Invia"
    )
    // {id} follows "n.". 128 gives "Richiesta inviata. Riferimento n. 128".
    put(
        TranslationKey.SupportSentFormat,
        "Richiesta inviata. Riferimento n. {id}"
    )
    put(
        TranslationKey.SupportSendError,
        "Impossibile inviare la richiesta."
    )
    put(
        TranslationKey.SupportRateLimited,
        "Troppe richieste. Riprova più tardi."
    )
    // The required-fields text asks for a subject plus at least one text field. The length error
    // refers to the combined text, not one field.
    put(
        TranslationKey.SupportRequiredFields,
        "Compila l’oggetto e almeno un campo di testo."
    )
    put(
        TranslationKey.SupportLengthError,
        "Il testo completo supera la lunghezza consentita."
    )
    put(
        TranslationKey.SupportAdminTitle,
        "Richieste di assistenza"
    )
    // Four request statuses: new, in progress, resolved and discarded. The feminine forms agree
    // with "richiesta".
    put(
        TranslationKey.SupportStatusNew,
        "Nuova"
    )
    put(
        TranslationKey.SupportStatusInReview,
        "In esame"
    )
    put(
        TranslationKey.SupportStatusResolved,
        "Risolta"
    )
    put(
        TranslationKey.SupportStatusDiscarded,
        "Scartata"
    )
    put(
        TranslationKey.SupportInternalNote,
        "Nota interna"
    )
    put(
        TranslationKey.SupportSave,
        "Salva modifiche"
    )
    put(
        TranslationKey.SupportLoadError,
        "Impossibile caricare le richieste."
    )
    put(
        TranslationKey.SupportNoRequests,
        "Nessuna richiesta."
    )
    put(
        TranslationKey.SupportAuthor,
        "Autore"
    )
    put(
        TranslationKey.SupportUpdated,
        "Richiesta aggiornata."
    )
    put(
        TranslationKey.SupportRefresh,
        "Aggiorna"
    )
    put(
        TranslationKey.SupportUpdateError,
        "Impossibile aggiornare la richiesta."
    )
    // This text ends with the single "…" character, like SettingsInvitationCreating.
    put(
        TranslationKey.ClubsStatisticsLoading,
        "Caricamento statistiche…"
    )
    put(
        TranslationKey.AdminDashboardNoData,
        "Nessun dato"
    )
    put(
        TranslationKey.ClubsTeamEdit,
        "Modifica squadra"
    )
    // "Dal {date}" shows a team configuration's start date. ClubsTeamEffectiveFrom above is the
    // matching field label.
    put(
        TranslationKey.ClubsTeamEffectiveFromValue,
        "Dal {date}"
    )
    put(
        TranslationKey.AdminUsersNoName,
        "Senza nome"
    )
    // "#" is literal before {id}. 3 gives "Prodotto premio #3", and AdminUsersNoRewardProduct
    // covers the case with none.
    put(
        TranslationKey.AdminUsersRewardProductBadge,
        "Prodotto premio #{id}"
    )
    put(
        TranslationKey.AdminUsersNoRewardProduct,
        "Nessun prodotto premio"
    )
    // The text is only the token, so once {sport} is replaced the output equals the value passed
    // in, for example "Calcio".
    put(
        TranslationKey.PublicProfileSportFilter,
        "{sport}"
    )
}
