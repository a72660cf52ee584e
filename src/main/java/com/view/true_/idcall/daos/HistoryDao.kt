/*
 * Room access for number_detail rows: insert one, clear all, or watch the most recent ones.
 */
package com.view.true_.idcall.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.view.true_.idcall.datas.NumberDetail

@Dao
interface HistoryDao {

    @Insert
    fun insert(numberDetail: NumberDetail): Long

    @Query("delete FROM number_detail")
    fun clear()

    /**
     * The subquery keeps the four largest historyId values, and the join returns only those rows,
     * newest first.
     */
    @Query("SELECT * from number_detail inner join (select historyId as identity from number_detail order by historyId desc limit 4) where historyId = identity order by historyId desc")
    fun findAll(): LiveData<List<NumberDetail>>

}
