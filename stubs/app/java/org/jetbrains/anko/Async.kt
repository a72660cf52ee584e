// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, not served by the registry here):
// tasks run one after another on a single background thread; uiThread posts to the main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One thread runs tasks in turn, unlike Anko's multi-thread pool.
 */
private val executor: ExecutorService = Executors.newSingleThreadExecutor()

class AnkoAsyncContext<T>(val receiver: T)

/** Like Anko, an exception thrown by the task is kept in the dropped Future, not rethrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    executor.submit(Runnable { context.task() })
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
