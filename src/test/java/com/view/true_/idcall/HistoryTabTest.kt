/*
 * Tests the search history tab and the database upgrade that adds its table. The first test fills
 * the history through the DAO on a worker thread, then checks that SearchFragment lists only the
 * four newest entries, newest first. The second test writes a version-1 database file that holds
 * only the contacts table. It clears AppDatabase's cached instance, then checks that the next
 * getInstance yields a database where a history row can be stored and counted.
 */
package com.view.true_.idcall

import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.database.AppDatabase
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.fragments.SearchFragment

import kotlin.concurrent.thread

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {

    @Test
    fun showsTheFourNewestSearchesNewestFirst() {
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).historyDao()
        // The DAO calls run on a separate thread, and join makes the inserts finish before the
        // fragment loads.
        thread {
            dao.clear()
            (1..5).forEach { dao.insert(NumberDetail(2025550100L + it, 1, "Name $it")) }
        }.join()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SearchFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The history adapter is set once loading finishes, so rows are read only after it exists.
        waitUntil { fragment.historyAdapter != null }

        val list = activity.findViewById<RecyclerView>(R.id.rv_history)
        val names = rows(list).mapNotNull { nameOf(it) }
        // Out of five entries, "Name 1" is the oldest and is dropped, which leaves four, newest
        // first.
        assertEquals(listOf("Name 5", "Name 4", "Name 3", "Name 2"), names)
    }

    @Test
    fun aVersionOneDatabaseGetsTheHistoryTable() {
        val app = RuntimeEnvironment.getApplication()
        // The file is created with the contacts table alone and the version set to 1, so opening
        // it through AppDatabase has to upgrade it.
        app.openOrCreateDatabase("cdb.db", 0, null).use {
            it.execSQL("CREATE TABLE `contacts` (`id` INTEGER NOT NULL, `path` TEXT, `name` TEXT NOT NULL, " +
                "`phone` TEXT NOT NULL, `email` TEXT NOT NULL, `type` TEXT NOT NULL, `fav` INTEGER NOT NULL, " +
                "`number` TEXT NOT NULL, `dbId` INTEGER NOT NULL, `report` TEXT NOT NULL, PRIMARY KEY(`dbId`))")
            it.version = 1
        }
        // As on a fresh start of the upgraded app: no database object yet.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val dao = AppDatabase.getInstance(app).historyDao()
        thread { dao.insert(NumberDetail(2025550101L, 1, "Ann")) }.join()
        // A count of one row shows that the number_detail table exists after the upgrade and took
        // the insert.
        assertEquals(1, AppDatabase.getInstance(app).query("select * from number_detail", null).use { it.count })
    }
}
