/*
 * Implements ScheduledRideDao over the scheduled_rides table, whose two columns are id and
 * dateInMillis. Inserts and deletes use adapters built once in the constructor, and each runs in
 * its own transaction. Both reads go through one query helper that turns each row into a
 * ScheduledRideEntity.
 */
package com.galnodor.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnodor.data.db.models.ScheduledRideEntity;

import java.util.ArrayList;
import java.util.List;

public final class ScheduledRideDaoImpl implements ScheduledRideDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ScheduledRideEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ScheduledRideEntity> deletionAdapter;

    public ScheduledRideDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ScheduledRideEntity>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // OR REPLACE deletes a row with the same id before inserting, so saving a ride
                // twice keeps one row with the newer time.
                return "INSERT OR REPLACE INTO `scheduled_rides` (`id`,`dateInMillis`) VALUES (?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final ScheduledRideEntity entity) {
                // The id is bound without a null check; the table's id column is NOT NULL and is
                // the primary key.
                statement.bindString(1, entity.getId());
                statement.bindLong(2, entity.getDateInMillis());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ScheduledRideEntity>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so the dateInMillis of the passed entity does not
                // matter.
                return "DELETE FROM `scheduled_rides` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final ScheduledRideEntity entity) {
                statement.bindString(1, entity.getId());
            }
        };
    }

    @Override
    public List<ScheduledRideEntity> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM scheduled_rides", 0));
    }

    @Override
    public ScheduledRideEntity findById(final String id) {
        // The id goes to the single placeholder; no row gives null, and otherwise the result is
        // the one row with that primary key.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scheduled_rides WHERE id=? LIMIT 1", 1);
        _statement.bindString(1, id);
        final List<ScheduledRideEntity> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public void insert(final ScheduledRideEntity ride) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(ride);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final ScheduledRideEntity ride) {
        // The delete runs inside a transaction; an id not in the table removes nothing and does
        // not throw.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(ride);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Owns the statement once called: the cursor is closed and the statement released to Room's
     * pool in finally. A missing id or dateInMillis column throws IllegalArgumentException from
     * the index lookup.
     */
    private List<ScheduledRideEntity> query(final RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateInMillis");
            final List<ScheduledRideEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Rows become entities through the two-argument constructor, id first, then epoch
                // milliseconds.
                _result.add(new ScheduledRideEntity(_cursor.getString(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfDate)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
