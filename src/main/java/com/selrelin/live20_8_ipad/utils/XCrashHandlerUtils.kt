package com.selrelin.live20_8_ipad.utils

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the stack trace of every uncaught exception to `crash.txt` in the app's own files
 * folder, then hands the exception on to the handler that was in place before, so the app still
 * ends as it would have.
 */
class XCrashHandlerUtils private constructor(context: Context) : Thread.UncaughtExceptionHandler {

    companion object {
        const val CRASH_FILE_NAME = "crash.txt"

        fun newInstance(context: Context): XCrashHandlerUtils {
            // The application context, so a handler that lives as long as the process holds no
            // activity.
            return XCrashHandlerUtils(context.applicationContext ?: context)
        }
    }

    private val crashFile = File(context.filesDir, CRASH_FILE_NAME)

    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Installs this as the default handler. If a crash handler of this kind is installed already,
     * nothing changes, so a crash is never written twice.
     */
    fun init() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current is XCrashHandlerUtils) return
        // Kept before this replaces it, so the crash still reaches it; null when no handler was
        // set.
        previousHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            writeCrash(thread, throwable)
        } catch (ignored: Throwable) {
            // Writing the report must never hide the crash itself.
        }
        val previous = previousHandler
        if (previous != null) {
            previous.uncaughtException(thread, throwable)
        } else {
            // What the JVM does when there is no handler at all.
            System.err.print("Exception in thread \"" + thread.name + "\" ")
            throwable.printStackTrace(System.err)
        }
    }

    private fun writeCrash(thread: Thread, throwable: Throwable) {
        crashFile.parentFile?.mkdirs()
        // FileWriter with append true: each crash is added and earlier reports stay. Locale.US
        // keeps the time in Western digits whatever the device language.
        PrintWriter(FileWriter(crashFile, true)).use { out ->
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            out.println("---- crash $time ----")
            out.println("device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            out.println("thread: ${thread.name}")
            throwable.printStackTrace(out)
            out.println()
        }
    }
}
