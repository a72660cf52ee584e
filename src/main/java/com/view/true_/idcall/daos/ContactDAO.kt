package com.view.true_.idcall.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.view.true_.idcall.datas.Contact

@Dao
interface ContactDAO {

    /**
     * Returns the row id of the new contact.
     */
    @Insert
    fun insert(contact: Contact): Long

    @Update
    fun update(contact: Contact)

    @Delete
    fun delete(contact: Contact)

    /**
     * Matches number exactly, so a differently formatted number will not match and gives null.
     */
    @Query("select * from contacts where number = :key")
    fun findByKey(key: String): Contact?

    @Query("select * from contacts")
    fun findAll(): MutableList<Contact>

    @Delete
    fun deleteAll(contacts: List<Contact>)

}
