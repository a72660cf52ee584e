/*
 * Wraps HistoryDao so that writes run off the main thread through Anko's doAsync. findAll passes
 * the DAO's LiveData through unchanged.
 */
package com.view.true_.idcall.repositories

import androidx.lifecycle.LiveData

import com.view.true_.idcall.daos.HistoryDao
import com.view.true_.idcall.datas.NumberDetail

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistoryRepository(private val historyDao: HistoryDao) {
    fun findAll(): LiveData<List<NumberDetail>> = historyDao.findAll()

    /**
     * Inserts on a background thread and stores the returned ID in historyId. The callback then
     * runs on the UI thread with that same, now-updated object.
     */
    fun insert(numberDetail: NumberDetail, callback: ((NumberDetail) -> Unit)?) {
        doAsync {
            val id = historyDao.insert(numberDetail)
            numberDetail.historyId = id
            uiThread {
                callback?.invoke(numberDetail)
            }
        }
    }

    /**
     * This is fire-and-forget, so callers get no signal when clearing finishes.
     */
    fun clearHistory() {
        doAsync {
            historyDao.clear()
        }
    }
}
