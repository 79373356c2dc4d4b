/*
 * Downloads an app update APK with the system DownloadManager, installs it, and publishes each
 * step on the state flow. requestUpdate claims the in-progress flag, then on a background thread
 * checks the URL with HEAD or a one-byte ranged GET and queues the download to a fixed file in the
 * app's external downloads directory. Completion is watched both by polling on the main looper and
 * by a broadcast. Whichever reaches handleDownloadCompleted first clears the flag, and the other
 * returns without acting. If install permission is missing, the APK is kept pending so that
 * resumePendingInstallIfAllowed can install it later.
 */
package com.elvorix.pririvik

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.core.content.FileProvider
import androidx.core.net.toUri

import com.elvorix.pririvik.core.platform.AppUpdateManager
import com.elvorix.pririvik.core.platform.AppUpdateState

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AndroidAppUpdateManager(private val context: Context) : AppUpdateManager {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set from requestUpdate until the download completes or fails. While set, it blocks new
     * requests and keeps the polling loop running.
     */
    private val isDownloadInProgress = AtomicBoolean(false)
    /**
     * Holds the downloaded APK while the install permission is missing. Each new request resets it
     * to null.
     */
    private var pendingInstallApkFile: File? = null

    private val _state = MutableStateFlow<AppUpdateState>(AppUpdateState.Idle)
    override val state: StateFlow<AppUpdateState> = _state.asStateFlow()

    /**
     * At construction, deletes an APK left from an earlier run unless a download with the update
     * title is still pending, running or paused. This keeps a file that is still being written
     * from being deleted.
     */
    init {
        if (!isUpdateDownloadActive()) {
            cleanupDownloadedUpdateApk()
        }
    }

    override fun requestUpdate(url: String) {
        // Only one update runs at a time. A call made while the flag is set returns without
        // changing state.
        if (!isDownloadInProgress.compareAndSet(false, true)) {
            return
        }

        pendingInstallApkFile = null
        _state.value = AppUpdateState.Checking
        // The URL check does network I/O, which Android forbids on the main thread, so it runs on
        // a plain background thread that also queues the download.
        Thread {
            if (!remoteFileExists(url)) {
                failDownload()
                return@Thread
            }

            enqueueDownload(url)
        }.start()
    }

    fun resumePendingInstallIfAllowed() {
        val apkFile = pendingInstallApkFile ?: return
        if (canRequestPackageInstalls()) {
            installApk(apkFile)
        }
    }

    /**
     * Runs on the background thread started by requestUpdate. A missing service or an enqueue
     * error ends in failDownload, which releases the flag so a later request can start.
     */
    private fun enqueueDownload(url: String) {
        val downloadManager = context.getSystemService(DownloadManager::class.java)
            ?: run {
                failDownload()
                return
            }
        val apkFile = updateApkFile()

        // The destination name is fixed, so a stale file is removed before the new download writes
        // to that path.
        if (apkFile.exists()) {
            apkFile.delete()
        }

        val request = DownloadManager.Request(url.toUri())
            .setTitle(UpdateDownloadTitle)
            .setMimeType(ApkMimeType)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(apkFile.toUri())

        runCatching { downloadManager.enqueue(request) }
            .onSuccess { downloadId ->
                _state.value = AppUpdateState.Downloading(progress = null)
                // Both completion paths are armed, and the flag check in handleDownloadCompleted
                // keeps the result from being handled twice.
                monitorDownloadProgress(downloadManager, downloadId, apkFile)
                registerDownloadCompletedReceiver(downloadManager, downloadId, apkFile)
            }
            .onFailure { failDownload() }
    }

    /**
     * Any exception, such as a timeout or a malformed URL, makes this return false. A 405 reply to
     * HEAD triggers a second check with GET.
     */
    private fun remoteFileExists(url: String): Boolean {
        return runCatching {
            openConnection(url, HttpHeadMethod).useResponseCode { responseCode ->
                // Servers that reject HEAD are checked again with a ranged GET.
                responseCode in HttpSuccessRange ||
                        (responseCode == HttpURLConnection.HTTP_BAD_METHOD && remoteFileExistsWithGet(url))
            }
        }.getOrDefault(false)
    }

    private fun remoteFileExistsWithGet(url: String): Boolean {
        return runCatching {
            openConnection(url, HttpGetMethod).apply {
                // Only the first byte is requested so the whole file is not downloaded.
                setRequestProperty(HttpRangeHeader, HttpFirstByteRange)
            }.useResponseCode { responseCode ->
                responseCode in HttpSuccessRange
            }
        }.getOrDefault(false)
    }

    /**
     * Both timeouts are 5 seconds, so the connect step and each read wait at most that long.
     */
    private fun openConnection(url: String, method: String): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            instanceFollowRedirects = true
            connectTimeout = ConnectionTimeoutMillis
            readTimeout = ConnectionTimeoutMillis
        }
    }

    /**
     * Reading responseCode sends the request. The finally block disconnects even when block
     * throws.
     */
    private fun <T> HttpURLConnection.useResponseCode(block: (Int) -> T): T {
        return try {
            block(responseCode)
        } finally {
            disconnect()
        }
    }

    private fun monitorDownloadProgress(
        downloadManager: DownloadManager,
        downloadId: Long,
        apkFile: File,
    ) {
        // Runs every 500 ms on the main looper and reschedules itself until the status is
        // successful or failed, or until the broadcast path has cleared the flag.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                if (!isDownloadInProgress.get()) return

                val status = updateDownloadProgress(downloadManager, downloadId)
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    handleDownloadCompleted(downloadManager, downloadId, apkFile)
                    return
                }

                mainHandler.postDelayed(this, DownloadProgressPollMillis)
            }
        }, DownloadProgressPollMillis)
    }

    /**
     * Returns the status, or null when there is no cursor or no row, in which case polling
     * continues. For example, 5_000_000 of 20_000_000 bytes gives progress 0.25. A missing column
     * or a total of -1 or 0 gives null.
     */
    private fun updateDownloadProgress(
        downloadManager: DownloadManager,
        downloadId: Long,
    ): Int? {
        val query = DownloadManager.Query().setFilterById(downloadId)
        downloadManager.query(query)?.use { cursor ->
            if (!cursor.moveToFirst()) return null

            val status = cursor.intColumn(DownloadManager.COLUMN_STATUS)
            val downloadedBytes = cursor.longColumn(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalBytes = cursor.longColumn(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val progress = if (downloadedBytes >= 0 && totalBytes > 0) {
                downloadedBytes.toFloat() / totalBytes.toFloat()
            } else {
                null
            }
            _state.value = AppUpdateState.Downloading(progress = progress)
            return status
        }

        return null
    }

    private fun registerDownloadCompletedReceiver(
        downloadManager: DownloadManager,
        downloadId: Long,
        apkFile: File,
    ) {
        // DownloadManager broadcasts completion for every download, so other IDs are ignored. The
        // receiver unregisters itself once its own download is done, and runCatching absorbs any
        // error from that call.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (completedDownloadId != downloadId) return

                runCatching { context.unregisterReceiver(this) }
                handleDownloadCompleted(downloadManager, downloadId, apkFile)
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

        // From Android 13 a registration must state whether the receiver is exported. The
        // completion broadcast comes from the system download service, so the receiver is
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    private fun handleDownloadCompleted(
        downloadManager: DownloadManager,
        downloadId: Long,
        apkFile: File,
    ) {
        // Reached from both the poll and the broadcast. Only the caller that switches the flag
        // from true to false goes on.
        if (!isDownloadInProgress.compareAndSet(true, false)) return

        // A successful status is not enough: the file must also exist and be non-empty before
        // install.
        val succeeded = downloadSucceeded(downloadManager, downloadId) &&
                apkFile.exists() &&
                apkFile.length() > 0
        if (!succeeded) {
            _state.value = AppUpdateState.Failed
            return
        }

        _state.value = AppUpdateState.Installing
        installApk(apkFile)
    }

    private fun downloadSucceeded(
        downloadManager: DownloadManager,
        downloadId: Long,
    ): Boolean {
        val query = DownloadManager.Query().setFilterById(downloadId)
        downloadManager.query(query)?.use { cursor ->
            return cursor.moveToFirst() &&
                    cursor.intColumn(DownloadManager.COLUMN_STATUS) == DownloadManager.STATUS_SUCCESSFUL
        }

        return false
    }

    /**
     * Without install permission, the file is stored as pending and the settings screen is opened.
     * The state remains Installing in the meantime.
     */
    private fun installApk(apkFile: File) {
        if (!canRequestPackageInstalls()) {
            pendingInstallApkFile = apkFile
            openInstallPermissionSettings()
            return
        }

        pendingInstallApkFile = null
        // The authority must match a FileProvider declared for this package. A content URI is used
        // because since Android 7 passing a file URI to another app throws.
        val apkUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile,
        )
        // NEW_TASK allows starting the activity from a non-activity context. The read grant lets
        // the installer open the content URI.
        val installIntent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(apkUri, ApkMimeType)
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_GRANT_READ_URI_PERMISSION,
            )
        context.startActivity(installIntent)
    }

    /**
     * Before Android 8 there is no per-app install permission, so this check passes.
     */
    private fun canRequestPackageInstalls(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                context.packageManager.canRequestPackageInstalls()
    }

    private fun openInstallPermissionSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            "package:${context.packageName}".toUri(),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Can run on the background thread. It releases the flag and drops any pending install.
     */
    private fun failDownload() {
        clearDownloadInProgress()
        pendingInstallApkFile = null
        _state.value = AppUpdateState.Failed
    }

    private fun clearDownloadInProgress() {
        isDownloadInProgress.set(false)
    }

    /**
     * DownloadManager status values are bit flags, so the OR query matches pending, running or
     * paused downloads. A row counts as active when its title equals the update title. A missing
     * title column or any error reads as inactive.
     */
    private fun isUpdateDownloadActive(): Boolean {
        val downloadManager = context.getSystemService(DownloadManager::class.java) ?: return false
        val query = DownloadManager.Query().setFilterByStatus(
            DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED,
        )
        return runCatching {
            downloadManager.query(query)?.use { cursor ->
                val titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)
                var active = false
                while (titleIndex >= 0 && !active && cursor.moveToNext()) {
                    active = cursor.getString(titleIndex) == UpdateDownloadTitle
                }
                active
            } ?: false
        }.getOrDefault(false)
    }

    private fun cleanupDownloadedUpdateApk() {
        updateApkFileOrNull()?.let { apkFile ->
            if (apkFile.exists()) {
                apkFile.delete()
            }
        }
    }

    /**
     * Throws when the external downloads directory is unavailable. updateApkFileOrNull is the
     * null-tolerant version used at startup.
     */
    private fun updateApkFile(): File {
        return File(
            requireNotNull(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            ),
            UpdateFileName,
        )
    }

    private fun updateApkFileOrNull(): File? {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let { directory ->
            File(directory, UpdateFileName)
        }
    }

    /**
     * Returns -1 when the column is absent, and updateDownloadProgress treats that as an unknown
     * size.
     */
    private fun Cursor.longColumn(columnName: String): Long {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex >= 0) getLong(columnIndex) else -1L
    }

    private fun Cursor.intColumn(columnName: String): Int {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex >= 0) getInt(columnIndex) else -1
    }

    private companion object {
        const val UpdateFileName = "pririVik-update.apk"
        const val UpdateDownloadTitle = "pririVik"
        const val ApkMimeType = "application/vnd.android.package-archive"
        const val ConnectionTimeoutMillis = 5_000
        const val DownloadProgressPollMillis = 500L
        const val HttpHeadMethod = "HEAD"
        const val HttpGetMethod = "GET"
        const val HttpRangeHeader = "Range"
        const val HttpFirstByteRange = "bytes=0-0"
        /**
         * Status codes 200 through 399 are taken to mean the file is present.
         */
        val HttpSuccessRange = 200..399
    }
}
