package com.selrelin.live20_8_ipad.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Keeps the app's log in `log.txt` in the app's own files folder, by running `logcat -v time`
 * on a background thread and copying its output there. An app reads only its own log lines.
 *
 * Where there is no logcat binary (or it cannot be run) nothing is written and nothing fails.
 */
class LogcatHelper private constructor(context: Context) {

    companion object {
        const val LOG_FILE_NAME = "log.txt"

        /**
         * A file bigger than this at start is begun afresh instead of appended to.
         */
        private const val MAX_FILE_SIZE = 5L * 1024 * 1024

        @Volatile
        private var helper: LogcatHelper? = null

        /**
         * The one helper of the process; later calls return the first one.
         */
        fun newInstance(context: Context): LogcatHelper {
            return helper ?: synchronized(this) {
                // The application context keeps this process-long singleton from holding an
                // activity.
                helper ?: LogcatHelper(context.applicationContext ?: context).also { helper = it }
            }
        }
    }

    private val logFile = File(context.filesDir, LOG_FILE_NAME)

    private var dumper: Thread? = null

    /**
     * Starts copying the log; does nothing while a copy is already running.
     */
    @Synchronized
    fun start() {
        // isAlive turns false once the copy loop ends, so a later start runs a new copy.
        if (dumper?.isAlive == true) return
        dumper = Thread({ dump() }, "LogcatHelper").apply {
            isDaemon = true
            start()
        }
    }

    private fun dump() {
        var process: Process? = null
        try {
            logFile.parentFile?.mkdirs()
            // Checked before logcat starts: over 5 MiB means the file is truncated. A missing file
            // has length 0 and is appended to.
            val append = logFile.length() <= MAX_FILE_SIZE
            // logcat's own error output goes into the same file.
            process = ProcessBuilder("logcat", "-v", "time")
                .redirectErrorStream(true)
                .start()
            process.inputStream.use { input ->
                FileOutputStream(logFile, append).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        // Flushed after each chunk, so the file holds everything read so far if
                        // the process is killed.
                        output.flush()
                    }
                }
            }
        } catch (e: IOException) {
            // No logcat here, or the file cannot be written: the app runs on without a log file.
        } catch (e: SecurityException) {
            // Not allowed to start a process here: same as above.
        } finally {
            // Also ends logcat when the copy stops on an exception, so no logcat process is left
            // behind.
            process?.destroy()
        }
    }
}
