package com.selrelin.live20_8_ipad.comunicate

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtils {

    /**
     * One background thread; tasks run on it one after another, in the order they were queued.
     */
    private val queue: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "asyn-queue").apply { isDaemon = true }
    }

    /**
     * Queues r to run off the main thread and returns at once. An exception thrown by r goes to
     * the thread's uncaught exception handler, as with a plain Thread.
     */
    fun asynQueue(r: Runnable) {
        // A task that blocks holds up every task queued after it. The daemon thread never keeps
        // the process alive.
        queue.execute(r)
    }
}
