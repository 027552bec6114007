/*
 * Reads and writes rows of the `track` table, each holding a latitude and longitude, a created_at
 * value and two optional text keys, track_id and idRace. The constructor prepares two statements
 * once for the given RoomDatabase: an insert adapter for insert and a delete-all statement for
 * clear. Each write runs in its own transaction, while findByRaceAndTrackId runs a pooled query
 * and copies each matching row into a new Track.
 */
package com.galnodor.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnodor.data.db.models.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDaoImpl implements TrackDao {
  private final RoomDatabase database;

  // Reusable prepared insert; bind fills its six placeholders from one Track per call.
  private final EntityInsertionAdapter<Track> trackInsertionAdapter;

  private final SharedSQLiteStatement clearStatement;

  public TrackDaoImpl(@NonNull RoomDatabase __db) {
    this.database = __db;
    this.trackInsertionAdapter = new EntityInsertionAdapter<Track>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a Track whose id is still 0 is written
        // without an explicit id, while any other id is stored as given; OR ABORT makes a
        // constraint conflict throw and undo only this statement.
        return "INSERT OR ABORT INTO `track` (`id`,`lat`,`lon`,`created_at`,`track_id`,`idRace`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement, @NonNull Track entity) {
        // Indexes 1 to 6 must follow the column list in createQuery; swapping two of these lines
        // would silently store one value in the wrong column.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getLat());
        statement.bindDouble(3, entity.getLon());
        statement.bindLong(4, entity.getCreatedAt());
        if (entity.getTrackId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTrackId());
        }
        if (entity.getIdRace() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIdRace());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // WHERE 1=1 matches every row, so running this statement empties the table.
        final String _query = "DELETE FROM track WHERE 1=1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Track track) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The returned row id is kept until the transaction is marked successful; if the insert
      // throws, that mark is skipped and endTransaction rolls back.
      final long _result = trackInsertionAdapter.insertAndReturnId(track);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Track> findByRaceAndTrackId(final String raceId, final String trackId) {
    // Results are ordered by ascending id. A null argument is bound as NULL, and since a
    // comparison with NULL is never true in SQL, it yields an empty list rather than the rows
    // whose column is NULL.
    final String _sql = "SELECT * FROM track WHERE idRace=? AND track_id = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (raceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, raceId);
    }
    _argIndex = 2;
    if (trackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved by name once before the loop; a missing column throws here
      // instead of mapping wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfIdRace = CursorUtil.getColumnIndexOrThrow(_cursor, "idRace");
      // Sized to the row count; no matching rows gives an empty list, never null.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setLat(_cursor.getDouble(_cursorIndexOfLat));
        _item.setLon(_cursor.getDouble(_cursorIndexOfLon));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        if (_cursor.isNull(_cursorIndexOfTrackId)) {
          _item.setTrackId(null);
        } else {
          _item.setTrackId(_cursor.getString(_cursorIndexOfTrackId));
        }
        if (_cursor.isNull(_cursorIndexOfIdRace)) {
          _item.setIdRace(null);
        } else {
          _item.setIdRace(_cursor.getString(_cursorIndexOfIdRace));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query object is handed
      // back.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction, once the delete has
    // been committed or rolled back.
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

  // Returns an empty list because every Track column is read and written as a plain number or
  // string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
