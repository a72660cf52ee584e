/*
 * Shared test helpers: they pump the main looper until a condition holds, run queued main-thread
 * work, and lay out a RecyclerView to read the rows it shows and their names.
 */
package com.view.true_.idcall

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for work that the app hands to a background thread. */
fun waitUntil(done: () -> Boolean) {
    // Ten-second cap: if the condition still fails, the assertTrue below fails the test instead of
    // letting it hang.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background threads time to run between pumps.
        Thread.sleep(10)
    }
    assertTrue(done())
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The rows a list shows, once laid out on a tall screen. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 6000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The name a row shows, or null for a row without one (an ad slot). */
fun nameOf(row: View) = row.findViewById<TextView>(R.id.tvname)?.text?.toString()
