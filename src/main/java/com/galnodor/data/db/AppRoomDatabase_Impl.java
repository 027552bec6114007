/*
 * The concrete database behind AppRoomDatabase: it creates, drops and empties the four tables and
 * hands out one lazily built DAO of each kind. TABLES and CREATE must name the same tables, and
 * their column names must match what the DAO classes bind and read by name. The open helper built
 * here creates the schema on first open, records IDENTITY_HASH in Room's master table, and starts
 * the invalidation tracker on every open.
 */
package com.galnodor.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galnodor.data.db.dao.FavoriteAddressDao;
import com.galnodor.data.db.dao.FavoriteAddressDaoImpl;
import com.galnodor.data.db.dao.ScheduledRideDao;
import com.galnodor.data.db.dao.ScheduledRideDaoImpl;
import com.galnodor.data.db.dao.ServiceDao;
import com.galnodor.data.db.dao.ServiceDaoImpl;
import com.galnodor.data.db.dao.TrackDao;
import com.galnodor.data.db.dao.TrackDaoImpl;

/** What Room's compiler would generate for AppRoomDatabase; Room.databaseBuilder finds it by name. */
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    /**
     * Written into Room's master table when the tables are created. It is passed to RoomOpenHelper
     * twice, as the expected and the legacy hash, for the check made on each open.
     */
    private static final String IDENTITY_HASH = "galnodor-app-database-1";

    /**
     * Order used for dropping, clearing and invalidation tracking; the names must equal those in
     * CREATE.
     */
    private static final String[] TABLES = {"services", "track", "scheduled_rides", "favoriteAddress"};

    /**
     * IF NOT EXISTS keeps a rerun from failing on tables already present; track and
     * favoriteAddress get ids from SQLite AUTOINCREMENT, while the others take their string id
     * from the caller.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `services` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `maximumHeight` REAL NOT NULL, `maximumWeight` REAL NOT NULL, `maximumWidth` REAL NOT NULL, `maximumValue` REAL NOT NULL, `showMessage` INTEGER NOT NULL, `type` TEXT, `vehicle` TEXT, `price` REAL NOT NULL, `discount` REAL NOT NULL, `paymentFee` REAL NOT NULL, `farePerStop` REAL NOT NULL, `finalPrice` REAL NOT NULL, `returnToOriginTax` REAL NOT NULL, `appFee` REAL NOT NULL, `stops` INTEGER NOT NULL, `flags` TEXT, `dynamicPrice` TEXT, `isDefault` INTEGER NOT NULL, `iconUrl` TEXT, `isManualPrice` INTEGER NOT NULL, `iconBase64` TEXT, `mapIcon` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `created_at` INTEGER NOT NULL, `track_id` TEXT NOT NULL, `idRace` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `scheduled_rides` (`id` TEXT NOT NULL, `dateInMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `favoriteAddress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `originAddress` TEXT, `originLat` REAL NOT NULL, `originLng` REAL NOT NULL, `destinationAddress` TEXT, `destinationLat` REAL NOT NULL, `destinationLng` REAL NOT NULL, `recurrence` INTEGER NOT NULL)"
    };

    /**
     * Each DAO is built on first use and kept; volatile makes the built object visible to other
     * threads after the locked check.
     */
    private volatile ServiceDao serviceDao;
    private volatile TrackDao trackDao;
    private volatile ScheduledRideDao scheduledRideDao;
    private volatile FavoriteAddressDao favoriteAddressDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The delegate tells RoomOpenHelper how to create and drop the schema and what to do on
        // open.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
                // Storing the hash here is what lets later opens check that the file holds this
                // schema.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only the app tables are dropped; Room's master table stays.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Keeping the opened database in mDatabase and starting the invalidation tracker
                // on it lets Room notify observers of later writes to TABLES.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // config.name is the file name the builder was given, here app_database, so the helper
        // opens that file.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check runs first; the builder's allowMainThreadQueries setting
        // governs whether it throws.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction, so a failure midway rolls every table back.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction the WAL is checkpointed. VACUUM runs only outside any
            // enclosing transaction, because SQLite refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public ServiceDao serviceDao() {
        // Double-checked locking on this instance: the second null test stops two threads that
        // both saw null from each building a DAO.
        if (serviceDao == null) {
            synchronized (this) {
                if (serviceDao == null) serviceDao = new ServiceDaoImpl(this);
            }
        }
        return serviceDao;
    }

    @NonNull
    @Override
    public TrackDao getTrackDao() {
        if (trackDao == null) {
            synchronized (this) {
                if (trackDao == null) trackDao = new TrackDaoImpl(this);
            }
        }
        return trackDao;
    }

    @NonNull
    @Override
    public ScheduledRideDao getScheduledRideDao() {
        if (scheduledRideDao == null) {
            synchronized (this) {
                if (scheduledRideDao == null) scheduledRideDao = new ScheduledRideDaoImpl(this);
            }
        }
        return scheduledRideDao;
    }

    @NonNull
    @Override
    public FavoriteAddressDao getFavoriteAddressDao() {
        if (favoriteAddressDao == null) {
            synchronized (this) {
                if (favoriteAddressDao == null) favoriteAddressDao = new FavoriteAddressDaoImpl(this);
            }
        }
        return favoriteAddressDao;
    }
}
