/*
 * Defines the Room database at schema version 2 over the contacts and number_detail tables, and
 * hands out one shared instance. The first getInstance call builds the database file cdb.db and
 * attaches the 1-to-2 migration, so an existing version 1 file gains the number_detail table when
 * it is opened.
 */
package com.view.true_.idcall.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.view.true_.idcall.daos.ContactDAO
import com.view.true_.idcall.daos.HistoryDao
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.NumberDetail

@Database(entities = [Contact::class, NumberDetail::class], version = 2)
abstract class AppDatabase: RoomDatabase() {

    abstract fun contactDAO(): ContactDAO

    abstract fun historyDao(): HistoryDao

    companion object {

        private val MIGRATE_1_2 = object: Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Column names, types and nullability must match what Room expects for
                // NumberDetail, or Room's schema validation fails when the migrated database is
                // opened.
                val query = """CREATE TABLE "number_detail" (
                    	"historyId"	INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                    	"id"	INTEGER NOT NULL,
                    	"countryId"	INTEGER NOT NULL,
                    	"countryISO"	TEXT NOT NULL,
                    	"countryName"	TEXT NOT NULL,
                    	"nationalNumber"	INTEGER NOT NULL,
                    	"countryCode"	INTEGER NOT NULL,
                    	"personName"	TEXT NOT NULL
                    );"""

                database.execSQL(query)
            }

        }

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {

            // The Volatile field is read first without the lock and checked again inside it, so
            // concurrent first callers build only one database.
            return INSTANCE ?: synchronized(this) {

                val instance = INSTANCE ?: Room.databaseBuilder(context, AppDatabase::class.java, "cdb.db")
                        .addMigrations(MIGRATE_1_2).build()

                INSTANCE = instance

                instance
            }
        }
    }

}
