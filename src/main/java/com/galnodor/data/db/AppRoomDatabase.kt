/*
 * The single Room database for services, GPS track points, scheduled rides and favourite
 * addresses; getInstance builds it once per process under a lock and hands every caller the same
 * object.
 */
package com.galnodor.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galnodor.data.db.dao.FavoriteAddressDao
import com.galnodor.data.db.dao.ScheduledRideDao
import com.galnodor.data.db.dao.ServiceDao
import com.galnodor.data.db.dao.TrackDao
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.data.db.models.FlagsTypeConverter
import com.galnodor.data.db.models.ScheduledRideEntity
import com.galnodor.data.db.models.ServiceEntity
import com.galnodor.data.db.models.Track

/**
 * Version 1 must match the number given to RoomOpenHelper.Delegate in AppRoomDatabase_Impl.
 */
@Database(entities = [ServiceEntity::class, Track::class, ScheduledRideEntity::class, FavoriteAddress::class], version = 1, exportSchema = false)
@TypeConverters(FlagsTypeConverter::class)
abstract class AppRoomDatabase : RoomDatabase() {

    /**
     * serviceDao is a function while the others are properties, so Java sees getTrackDao,
     * getScheduledRideDao and getFavoriteAddressDao.
     */
    abstract fun serviceDao(): ServiceDao

    abstract val trackDao: TrackDao

    abstract val scheduledRideDao: ScheduledRideDao

    abstract val favoriteAddressDao: FavoriteAddressDao

    companion object {
        @Volatile
        private var instance: AppRoomDatabase? = null

        /**
         * applicationContext keeps the singleton from holding on to an Activity.
         */
        fun getInstance(context: Context): AppRoomDatabase =
            instance ?: synchronized(this) {
                // Callers read and write on the main thread too.
                instance ?: Room.databaseBuilder(context.applicationContext, AppRoomDatabase::class.java, "app_database")
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }
    }
}
