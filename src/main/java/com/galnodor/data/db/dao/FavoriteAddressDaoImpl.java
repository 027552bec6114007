/*
 * Implements FavoriteAddressDao over the favoriteAddress table. Writes go through statement
 * adapters built once in the constructor and run inside a transaction. All reads share one query
 * helper that maps each cursor row to a FavoriteAddress. The insert and update statements share
 * bindColumns, so both depend on the same eight-column order.
 */
package com.galnodor.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnodor.data.db.models.FavoriteAddress;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteAddressDaoImpl implements FavoriteAddressDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<FavoriteAddress> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteAddress> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public FavoriteAddressDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteAddress>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a new one. Any
                // other id is inserted as given, and an id already in the table aborts the insert
                // with a constraint error.
                return "INSERT OR ABORT INTO `favoriteAddress` (`id`,`originAddress`,`originLat`,`originLng`,`destinationAddress`,`destinationLat`,`destinationLng`,`recurrence`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final FavoriteAddress entity) {
                bindColumns(statement, entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteAddress>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // The SET list reuses bindColumns for slots 1–8, so id is set to itself, and slot
                // 9 supplies the id for the WHERE. An id absent from the table updates no row and
                // raises no error.
                return "UPDATE OR ABORT `favoriteAddress` SET `id` = ?,`originAddress` = ?,`originLat` = ?,`originLng` = ?,`destinationAddress` = ?,`destinationLat` = ?,`destinationLng` = ?,`recurrence` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final FavoriteAddress entity) {
                bindColumns(statement, entity);
                statement.bindLong(9, entity.getId());
            }
        };
        // One compiled DELETE is reused across calls; clear acquires it and always hands it back
        // in finally.
        this.clearStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                return "DELETE FROM favoriteAddress";
            }
        };
    }

    /**
     * Slot numbers follow the column lists in the INSERT and UPDATE text: id 1, origin address and
     * coordinates 2–4, destination 5–7, recurrence 8. Null addresses are bound as SQL NULL because
     * bindString rejects null.
     */
    private static void bindColumns(final SupportSQLiteStatement statement, final FavoriteAddress entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getOriginAddress() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getOriginAddress());
        }
        statement.bindDouble(3, entity.getOriginLat());
        statement.bindDouble(4, entity.getOriginLng());
        if (entity.getDestinationAddress() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getDestinationAddress());
        }
        statement.bindDouble(6, entity.getDestinationLat());
        statement.bindDouble(7, entity.getDestinationLng());
        statement.bindLong(8, entity.getRecurrence());
    }

    @Override
    public FavoriteAddress findByRoute(final double originLat, final double originLng, final double destinationLat, final double destinationLng) {
        // Four placeholders take the four doubles in the order of the WHERE clause; LIMIT 1 plus
        // the empty check gives either null or the first stored match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favoriteAddress WHERE originLat = ? AND originLng = ? AND destinationLat = ? AND destinationLng = ? LIMIT 1", 4);
        _statement.bindDouble(1, originLat);
        _statement.bindDouble(2, originLng);
        _statement.bindDouble(3, destinationLat);
        _statement.bindDouble(4, destinationLng);
        final List<FavoriteAddress> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public void insert(final FavoriteAddress favorite) {
        database.assertNotSuspendingTransaction();
        // Each write runs in its own transaction; endTransaction in finally commits only when
        // setTransactionSuccessful was reached, and otherwise rolls back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(favorite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(final FavoriteAddress... favorites) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All favourites go into one transaction, so one aborting insert rolls back the whole
            // batch.
            insertionAdapter.insert(favorites);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final FavoriteAddress favorite) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(favorite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public List<FavoriteAddress> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM favoriteAddress", 0));
    }

    @Override
    public List<FavoriteAddress> getInBounds(final double lat1, final double lat2, final double lon1, final double lon2) {
        // BETWEEN is inclusive and needs lat1 ≤ lat2, otherwise no row matches. The longitudes are
        // bound twice, once for min and once for max, which gives six placeholders. For lat1
        // -23.6, lat2 -23.5, lon1 -46.6 and lon2 -46.7, the query returns origins with latitude
        // -23.6 to -23.5 and longitude -46.7 to -46.6.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favoriteAddress WHERE originLat BETWEEN ? AND ? AND originLng BETWEEN min(?, ?) AND max(?, ?)", 6);
        _statement.bindDouble(1, lat1);
        _statement.bindDouble(2, lat2);
        _statement.bindDouble(3, lon1);
        _statement.bindDouble(4, lon2);
        _statement.bindDouble(5, lon1);
        _statement.bindDouble(6, lon2);
        return query(_statement);
    }

    /**
     * Shared by every read: the caller acquires and binds the statement, and this method owns it
     * from then on. It closes the cursor and releases the statement to Room's pool in finally,
     * even if mapping throws.
     */
    private List<FavoriteAddress> query(final RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so a renamed or missing column throws
            // IllegalArgumentException here rather than misreading data.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _originAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "originAddress");
            final int _originLat = CursorUtil.getColumnIndexOrThrow(_cursor, "originLat");
            final int _originLng = CursorUtil.getColumnIndexOrThrow(_cursor, "originLng");
            final int _destinationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationAddress");
            final int _destinationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLat");
            final int _destinationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLng");
            final int _recurrence = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrence");
            // getCount only sizes the list; rows are read by advancing with moveToNext from before
            // the first row.
            final List<FavoriteAddress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FavoriteAddress _item = new FavoriteAddress();
                _item.setId(_cursor.getInt(_id));
                // Nullable text columns are checked with isNull and mapped to null; the REAL and
                // INTEGER columns are NOT NULL, so they are read directly.
                _item.setOriginAddress(_cursor.isNull(_originAddress) ? null : _cursor.getString(_originAddress));
                _item.setOriginLat(_cursor.getDouble(_originLat));
                _item.setOriginLng(_cursor.getDouble(_originLng));
                _item.setDestinationAddress(_cursor.isNull(_destinationAddress) ? null : _cursor.getString(_destinationAddress));
                _item.setDestinationLat(_cursor.getDouble(_destinationLat));
                _item.setDestinationLng(_cursor.getDouble(_destinationLng));
                _item.setRecurrence(_cursor.getInt(_recurrence));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
