/*
 * Implements the service table access by running fixed SQL through the RoomDatabase passed to the
 * constructor. Writes go through two objects built once in the constructor: an insertion adapter
 * that binds each entity's 25 fields by position, and a shared DELETE statement. The three reads
 * follow one sequence: acquire a pooled query, bind at most one argument, open a cursor, resolve
 * column indices by name, convert each row into a ServiceEntity, then close the cursor and release
 * the query. One FlagsTypeConverter instance serves both the insert binding and every read, so
 * flags text written by one path is decoded by the same converter.
 */
package com.galnodor.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnodor.data.db.models.FlagsTypeConverter;
import com.galnodor.data.db.models.ServiceEntity;
import com.galnodor.models.Flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed implementation of ServiceDao for the `services` table. Every read maps all 25
 * columns by name into the ServiceEntity constructor, so a column added to the table must be added
 * to the insert binding, the column list in the query and all three mapping blocks in matching
 * order.
 */
public final class ServiceDaoImpl implements ServiceDao {
    /**
     * Shared by every method. It runs the transactions for insertAll and clear, performs the three
     * queries and supplies the check that rejects blocking calls inside a suspending transaction.
     */
    private final RoomDatabase database;

    /**
     * Built once with __db and used only by insertAll. It pairs the INSERT text from createQuery
     * with the bind method, which fills the 25 placeholders for one entity at a time.
     */
    private final EntityInsertionAdapter<ServiceEntity> insertionAdapter;

    /**
     * Held as a field rather than created per call, so the insert binding and the three read paths
     * use the same instance to turn Flags into text and back.
     */
    private final FlagsTypeConverter flagsConverter = new FlagsTypeConverter();

    /**
     * Wraps the DELETE used by clear. Its compiled statement is handed out by acquire and must be
     * returned with release after each use.
     */
    private final SharedSQLiteStatement clearStatement;

    /**
     * Only stores the database and builds the two write helpers. No SQL is executed here; the
     * table is first touched when a DAO method is called.
     */
    public ServiceDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        // An anonymous subclass of EntityInsertionAdapter tied to __db. Its two overrides supply
        // the statement text and the per-entity binding that insertAll relies on.
        this.insertionAdapter = new EntityInsertionAdapter<ServiceEntity>(__db) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ServiceEntity value) {
                // Nullable strings are bound as SQL NULL instead of passed to bindString, because
                // bindString rejects a null value.
                if (value.getId() == null) {
                    // Index 1 is `id`. A null id reaches the row as NULL here; any rejection of it
                    // would come from the table's own constraints when the insert runs.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // Index 2 (`name`) and index 3 (`description`) use the same null check as the id.
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDescription());
                }
                // Numeric fields are primitives here, so they are always bound directly and never
                // become NULL in the row.
                statement.bindDouble(4, value.getMaximumHeight());
                statement.bindDouble(5, value.getMaximumWeight());
                statement.bindDouble(6, value.getMaximumWidth());
                statement.bindDouble(7, value.getMaximumValue());
                // Booleans are stored as integers 1 or 0, and the read side maps any nonzero value
                // back to true.
                final int _tmp = value.getShowMessage() ? 1 : 0;
                // Index 8 receives `showMessage`. For example, true binds 1 and false binds 0.
                statement.bindLong(8, _tmp);
                if (value.getType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getType());
                }
                // `vehicle` at index 10 follows `type` at index 9. Both are optional text bound as
                // NULL when absent.
                if (value.getVehicle() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getVehicle());
                }
                // Indices 11 to 17 carry the seven price-related doubles in the column order of
                // the INSERT text, with `price` first and `appFee` last.
                statement.bindDouble(11, value.getPrice());
                statement.bindDouble(12, value.getDiscount());
                statement.bindDouble(13, value.getPaymentFee());
                statement.bindDouble(14, value.getFarePerStop());
                statement.bindDouble(15, value.getFinalPrice());
                statement.bindDouble(16, value.getReturnToOriginTax());
                statement.bindDouble(17, value.getAppFee());
                // `stops` is an int widened to a long by bindLong. The read paths bring it back
                // with getInt, so a value of 4 is stored as 4 and read as 4.
                statement.bindLong(18, value.getStops());
                // Flags are stored as text produced by the shared FlagsTypeConverter. The read
                // path decodes the same column with stringToFlags, so both directions depend on
                // one converter instance keeping a matching format.
                final String _tmp_1 = flagsConverter.flagsToString(value.getFlags());
                // A null from flagsToString becomes NULL in column 19 rather than an empty string.
                // The read side then hands that null back to stringToFlags.
                if (_tmp_1 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp_1);
                }
                // `dynamicPrice` is held as text at index 20, unlike `price` and the other
                // doubles, so it is bound with bindString or as NULL.
                if (value.getDynamicPrice() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getDynamicPrice());
                }
                // Same 1/0 encoding as showMessage, here for `isDefault` at index 21.
                final int _tmp_2 = value.isDefault() ? 1 : 0;
                statement.bindLong(21, _tmp_2);
                if (value.getIconUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getIconUrl());
                }
                // `isManualPrice` at index 23 uses the same 1/0 encoding. It sits between two text
                // columns, so its index must move with theirs if columns are added.
                final int _tmp_3 = value.isManualPrice() ? 1 : 0;
                statement.bindLong(23, _tmp_3);
                if (value.getIconBase64() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getIconBase64());
                }
                // `mapIcon` is the last of the 25 indices and must remain the final placeholder in
                // the INSERT text.
                if (value.getMapIcon() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getMapIcon());
                }
            }

            // Returns the statement text that the adapter compiles and then reuses for each entity
            // in a batch, so the SQL is not rebuilt per row.
            @NonNull
            @Override
            public String createQuery() {
                // The 25 column names here must stay in the same order as the placeholder indices
                // bound above, because binding is positional. For example, index 8 is
                // `showMessage` and index 19 is `flags`. A column inserted mid-list without
                // shifting every later index would write values into the wrong columns without any
                // error.
                return "INSERT OR ABORT INTO `services` (`id`,`name`,`description`,`maximumHeight`,`maximumWeight`,`maximumWidth`,`maximumValue`,`showMessage`,`type`,`vehicle`,`price`,`discount`,`paymentFee`,`farePerStop`,`finalPrice`,`returnToOriginTax`,`appFee`,`stops`,`flags`,`dynamicPrice`,`isDefault`,`iconUrl`,`isManualPrice`,`iconBase64`,`mapIcon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // This is a compiled DELETE that is reused across calls. acquire and release hand out the
        // shared statement, so release must run even when execution fails.
        this.clearStatement = new SharedSQLiteStatement(__db) {
            // The DELETE has no WHERE clause and no placeholders, so nothing is bound before
            // execution and every row in `services` is removed.
            @NonNull
            @Override
            public String createQuery() {
                return "DELETE FROM services";
            }
        };
    }

    /**
     * Inserts the whole list inside one transaction. If any row fails, for example on a duplicate
     * key under OR ABORT, no row from this call is kept, because setTransactionSuccessful is never
     * reached. An empty list commits an empty transaction.
     */
    @Override
    public void insertAll(final List<ServiceEntity> services) {
        // Blocking DAO calls must not run inside a suspending transaction. Room checks for this up
        // front, before any work starts.
        database.assertNotSuspendingTransaction();
        // The transaction is opened only after the check passes, so a rejected call leaves no
        // transaction open.
        database.beginTransaction();
        try {
            // The adapter binds and executes the INSERT once per element, in list order. An
            // exception from any element skips the next line.
            insertionAdapter.insert(services);
            // Marks the transaction for commit. Without this call, endTransaction would roll back
            // every row inserted above.
            database.setTransactionSuccessful();
        } finally {
            // Always runs. It commits when the previous line was reached and rolls back otherwise.
            database.endTransaction();
        }
    }

    /**
     * Removes every service row inside a transaction. Failure leaves the table unchanged.
     */
    @Override
    public void clear() {
        // Rejects the call up front, before a statement is acquired, so a failed check leaves
        // nothing to release.
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and returned in the finally block below.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is discarded, so clear gives no sign
            // of whether the table was already empty.
            _stmt.executeUpdateDelete();
            // Reached only if the delete succeeded. Otherwise endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after the transaction ends, in finally, so the shared
            // statement returns to the pool even when the delete throws.
            clearStatement.release(_stmt);
        }
    }

    /**
     * Returns the first row whose id equals the argument, or null when no row matches. A null
     * argument is bound as NULL, and `id=NULL` is never true in SQL, so a null id always yields
     * null.
     */
    @Override
    @Nullable
    public ServiceEntity findById(final String id) {
        // The single ? is bound below, so the id never becomes part of the SQL text. An id
        // containing quotes is therefore matched literally.
        final String _sql = "SELECT * FROM services WHERE id=? LIMIT 1";
        // Acquires a pooled query holding one bind slot. It must be released in finally, as done
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind indices are 1-based, so the only placeholder is index 1.
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The check runs after binding but before the query executes.
        database.assertNotSuspendingTransaction();
        // Column indices are looked up by name once per query rather than assumed positional, so
        // SELECT * stays correct if the table's column order differs from the entity's. A missing
        // column throws here instead of reading wrong data.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // These 25 indices are resolved once and then reused to read the single row below.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfMaximumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeight");
            final int _cursorIndexOfMaximumWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWeight");
            final int _cursorIndexOfMaximumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWidth");
            final int _cursorIndexOfMaximumValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumValue");
            final int _cursorIndexOfShowMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessage");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
            final int _cursorIndexOfPaymentFee = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentFee");
            final int _cursorIndexOfFarePerStop = CursorUtil.getColumnIndexOrThrow(_cursor, "farePerStop");
            final int _cursorIndexOfFinalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "finalPrice");
            final int _cursorIndexOfReturnToOriginTax = CursorUtil.getColumnIndexOrThrow(_cursor, "returnToOriginTax");
            final int _cursorIndexOfAppFee = CursorUtil.getColumnIndexOrThrow(_cursor, "appFee");
            final int _cursorIndexOfStops = CursorUtil.getColumnIndexOrThrow(_cursor, "stops");
            final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
            final int _cursorIndexOfDynamicPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicPrice");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfIsManualPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPrice");
            final int _cursorIndexOfIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconBase64");
            final int _cursorIndexOfMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mapIcon");
            // Declared final without a value, so each branch below must assign it exactly once.
            final ServiceEntity _result;
            // Only the first row is read. LIMIT 1 already caps the result, and an empty cursor
            // gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                // Text columns are checked with isNull first, so a NULL cell becomes a Java null
                // instead of being read through getString.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final double _tmpMaximumHeight;
                // getDouble and getInt return 0 for a NULL cell, so numeric columns never produce
                // null. A stored NULL reads back as 0.
                _tmpMaximumHeight = _cursor.getDouble(_cursorIndexOfMaximumHeight);
                final double _tmpMaximumWeight;
                _tmpMaximumWeight = _cursor.getDouble(_cursorIndexOfMaximumWeight);
                final double _tmpMaximumWidth;
                _tmpMaximumWidth = _cursor.getDouble(_cursorIndexOfMaximumWidth);
                final double _tmpMaximumValue;
                _tmpMaximumValue = _cursor.getDouble(_cursorIndexOfMaximumValue);
                final boolean _tmpShowMessage;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowMessage);
                // Matches the 1/0 encoding used on insert, so any nonzero stored value becomes
                // true.
                _tmpShowMessage = _tmp != 0;
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpVehicle;
                if (_cursor.isNull(_cursorIndexOfVehicle)) {
                    _tmpVehicle = null;
                } else {
                    _tmpVehicle = _cursor.getString(_cursorIndexOfVehicle);
                }
                // The seven price doubles are read by name-derived index, so their order here does
                // not affect correctness. Only the constructor argument order does.
                final double _tmpPrice;
                _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                final double _tmpDiscount;
                _tmpDiscount = _cursor.getDouble(_cursorIndexOfDiscount);
                final double _tmpPaymentFee;
                _tmpPaymentFee = _cursor.getDouble(_cursorIndexOfPaymentFee);
                final double _tmpFarePerStop;
                _tmpFarePerStop = _cursor.getDouble(_cursorIndexOfFarePerStop);
                final double _tmpFinalPrice;
                _tmpFinalPrice = _cursor.getDouble(_cursorIndexOfFinalPrice);
                final double _tmpReturnToOriginTax;
                _tmpReturnToOriginTax = _cursor.getDouble(_cursorIndexOfReturnToOriginTax);
                final double _tmpAppFee;
                _tmpAppFee = _cursor.getDouble(_cursorIndexOfAppFee);
                final int _tmpStops;
                // `stops` is read with getInt, matching the int the entity expects. A NULL cell
                // gives 0.
                _tmpStops = _cursor.getInt(_cursorIndexOfStops);
                final Flags _tmpFlags;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFlags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfFlags);
                }
                // The converter receives null when the column is NULL. Whatever it returns for
                // null becomes the entity's flags.
                _tmpFlags = flagsConverter.stringToFlags(_tmp_1);
                // `dynamicPrice` is read back as text, the same way it was bound.
                final String _tmpDynamicPrice;
                if (_cursor.isNull(_cursorIndexOfDynamicPrice)) {
                    _tmpDynamicPrice = null;
                } else {
                    _tmpDynamicPrice = _cursor.getString(_cursorIndexOfDynamicPrice);
                }
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                _tmpIsDefault = _tmp_2 != 0;
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final boolean _tmpIsManualPrice;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsManualPrice);
                _tmpIsManualPrice = _tmp_3 != 0;
                final String _tmpIconBase64;
                if (_cursor.isNull(_cursorIndexOfIconBase64)) {
                    _tmpIconBase64 = null;
                } else {
                    _tmpIconBase64 = _cursor.getString(_cursorIndexOfIconBase64);
                }
                final String _tmpMapIcon;
                if (_cursor.isNull(_cursorIndexOfMapIcon)) {
                    _tmpMapIcon = null;
                } else {
                    _tmpMapIcon = _cursor.getString(_cursorIndexOfMapIcon);
                }
                // Arguments follow the ServiceEntity constructor's parameter order, which matches
                // the INSERT column order. Swapping two doubles, such as price and discount, would
                // still compile and would quietly exchange their values.
                _result = new ServiceEntity(_tmpId,_tmpName,_tmpDescription,_tmpMaximumHeight,_tmpMaximumWeight,_tmpMaximumWidth,_tmpMaximumValue,_tmpShowMessage,_tmpType,_tmpVehicle,_tmpPrice,_tmpDiscount,_tmpPaymentFee,_tmpFarePerStop,_tmpFinalPrice,_tmpReturnToOriginTax,_tmpAppFee,_tmpStops,_tmpFlags,_tmpDynamicPrice,_tmpIsDefault,_tmpIconUrl,_tmpIsManualPrice,_tmpIconBase64,_tmpMapIcon);
            } else {
                // Reached when no row matched, which includes every call with a null id.
                _result = null;
            }
            // The entity is built from plain values copied out of the cursor, so it stays usable
            // after the finally block closes the cursor.
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even if mapping
            // throws.
            _cursor.close();
            // Returns the pooled query so a later acquire can reuse it. The query must not be used
            // after this call.
            _statement.release();
        }
    }

    /**
     * Returns every service with the given type, possibly an empty list but never null. A null
     * type matches nothing, because `type=NULL` is never true.
     */
    @NonNull
    @Override
    public List<ServiceEntity> findByType(final String type) {
        // Same pattern as findById, except that every matching row is read, so the mapping below
        // runs once per row.
        final String _sql = "SELECT * FROM services WHERE type=?";
        // One bind slot, for the single type placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        database.assertNotSuspendingTransaction();
        // The cursor from this query is closed in finally, even when converting a row throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indices are resolved once before the loop, so each row only needs reads by index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfMaximumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeight");
            final int _cursorIndexOfMaximumWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWeight");
            final int _cursorIndexOfMaximumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWidth");
            final int _cursorIndexOfMaximumValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumValue");
            final int _cursorIndexOfShowMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessage");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
            final int _cursorIndexOfPaymentFee = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentFee");
            final int _cursorIndexOfFarePerStop = CursorUtil.getColumnIndexOrThrow(_cursor, "farePerStop");
            final int _cursorIndexOfFinalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "finalPrice");
            final int _cursorIndexOfReturnToOriginTax = CursorUtil.getColumnIndexOrThrow(_cursor, "returnToOriginTax");
            final int _cursorIndexOfAppFee = CursorUtil.getColumnIndexOrThrow(_cursor, "appFee");
            final int _cursorIndexOfStops = CursorUtil.getColumnIndexOrThrow(_cursor, "stops");
            final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
            final int _cursorIndexOfDynamicPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicPrice");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfIsManualPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPrice");
            final int _cursorIndexOfIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconBase64");
            final int _cursorIndexOfMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mapIcon");
            // The list is presized to the row count, so a large result is built without repeated
            // growth.
            final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext moves to row 0. With
            // no rows it returns false at once, and the presized empty list is returned.
            while (_cursor.moveToNext()) {
                final ServiceEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final double _tmpMaximumHeight;
                _tmpMaximumHeight = _cursor.getDouble(_cursorIndexOfMaximumHeight);
                final double _tmpMaximumWeight;
                _tmpMaximumWeight = _cursor.getDouble(_cursorIndexOfMaximumWeight);
                final double _tmpMaximumWidth;
                _tmpMaximumWidth = _cursor.getDouble(_cursorIndexOfMaximumWidth);
                final double _tmpMaximumValue;
                _tmpMaximumValue = _cursor.getDouble(_cursorIndexOfMaximumValue);
                final boolean _tmpShowMessage;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowMessage);
                _tmpShowMessage = _tmp != 0;
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpVehicle;
                if (_cursor.isNull(_cursorIndexOfVehicle)) {
                    _tmpVehicle = null;
                } else {
                    _tmpVehicle = _cursor.getString(_cursorIndexOfVehicle);
                }
                final double _tmpPrice;
                _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                final double _tmpDiscount;
                _tmpDiscount = _cursor.getDouble(_cursorIndexOfDiscount);
                final double _tmpPaymentFee;
                _tmpPaymentFee = _cursor.getDouble(_cursorIndexOfPaymentFee);
                final double _tmpFarePerStop;
                _tmpFarePerStop = _cursor.getDouble(_cursorIndexOfFarePerStop);
                final double _tmpFinalPrice;
                _tmpFinalPrice = _cursor.getDouble(_cursorIndexOfFinalPrice);
                final double _tmpReturnToOriginTax;
                _tmpReturnToOriginTax = _cursor.getDouble(_cursorIndexOfReturnToOriginTax);
                final double _tmpAppFee;
                _tmpAppFee = _cursor.getDouble(_cursorIndexOfAppFee);
                final int _tmpStops;
                _tmpStops = _cursor.getInt(_cursorIndexOfStops);
                final Flags _tmpFlags;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFlags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfFlags);
                }
                // Each row gets its own Flags value from the shared converter. A NULL column
                // passes null in.
                _tmpFlags = flagsConverter.stringToFlags(_tmp_1);
                final String _tmpDynamicPrice;
                if (_cursor.isNull(_cursorIndexOfDynamicPrice)) {
                    _tmpDynamicPrice = null;
                } else {
                    _tmpDynamicPrice = _cursor.getString(_cursorIndexOfDynamicPrice);
                }
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                _tmpIsDefault = _tmp_2 != 0;
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final boolean _tmpIsManualPrice;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsManualPrice);
                _tmpIsManualPrice = _tmp_3 != 0;
                final String _tmpIconBase64;
                if (_cursor.isNull(_cursorIndexOfIconBase64)) {
                    _tmpIconBase64 = null;
                } else {
                    _tmpIconBase64 = _cursor.getString(_cursorIndexOfIconBase64);
                }
                final String _tmpMapIcon;
                if (_cursor.isNull(_cursorIndexOfMapIcon)) {
                    _tmpMapIcon = null;
                } else {
                    _tmpMapIcon = _cursor.getString(_cursorIndexOfMapIcon);
                }
                // Same 25-argument order as in findById. All three mapping blocks must change
                // together when a column changes.
                _item = new ServiceEntity(_tmpId,_tmpName,_tmpDescription,_tmpMaximumHeight,_tmpMaximumWeight,_tmpMaximumWidth,_tmpMaximumValue,_tmpShowMessage,_tmpType,_tmpVehicle,_tmpPrice,_tmpDiscount,_tmpPaymentFee,_tmpFarePerStop,_tmpFinalPrice,_tmpReturnToOriginTax,_tmpAppFee,_tmpStops,_tmpFlags,_tmpDynamicPrice,_tmpIsDefault,_tmpIconUrl,_tmpIsManualPrice,_tmpIconBase64,_tmpMapIcon);
                // Rows are appended in cursor order. The query has no ORDER BY, so that order is
                // not defined.
                _result.add(_item);
            }
            // The ArrayList built here is returned directly. Changing it has no effect on the
            // table.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows in no defined order, since the query has no ORDER BY. The result is an
     * empty list when the table is empty.
     */
    @NonNull
    @Override
    public List<ServiceEntity> getAll() {
        // No WHERE clause, so every row is returned.
        final String _sql = "SELECT * FROM services";
        // Acquired with zero bind slots because the SQL has no placeholders, so nothing is bound
        // before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Same name lookups as the other two reads. Renaming a column requires the same change
            // in all three.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfMaximumHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeight");
            final int _cursorIndexOfMaximumWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWeight");
            final int _cursorIndexOfMaximumWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumWidth");
            final int _cursorIndexOfMaximumValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumValue");
            final int _cursorIndexOfShowMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessage");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
            final int _cursorIndexOfPaymentFee = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentFee");
            final int _cursorIndexOfFarePerStop = CursorUtil.getColumnIndexOrThrow(_cursor, "farePerStop");
            final int _cursorIndexOfFinalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "finalPrice");
            final int _cursorIndexOfReturnToOriginTax = CursorUtil.getColumnIndexOrThrow(_cursor, "returnToOriginTax");
            final int _cursorIndexOfAppFee = CursorUtil.getColumnIndexOrThrow(_cursor, "appFee");
            final int _cursorIndexOfStops = CursorUtil.getColumnIndexOrThrow(_cursor, "stops");
            final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
            final int _cursorIndexOfDynamicPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicPrice");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfIsManualPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPrice");
            final int _cursorIndexOfIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconBase64");
            final int _cursorIndexOfMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mapIcon");
            // For example, a table of 3 rows gives an ArrayList with capacity 3, which the loop
            // then fills exactly.
            final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
            // Each iteration builds one ServiceEntity from the current row, using the indices
            // resolved above.
            while (_cursor.moveToNext()) {
                final ServiceEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final double _tmpMaximumHeight;
                _tmpMaximumHeight = _cursor.getDouble(_cursorIndexOfMaximumHeight);
                final double _tmpMaximumWeight;
                _tmpMaximumWeight = _cursor.getDouble(_cursorIndexOfMaximumWeight);
                final double _tmpMaximumWidth;
                _tmpMaximumWidth = _cursor.getDouble(_cursorIndexOfMaximumWidth);
                final double _tmpMaximumValue;
                _tmpMaximumValue = _cursor.getDouble(_cursorIndexOfMaximumValue);
                final boolean _tmpShowMessage;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowMessage);
                _tmpShowMessage = _tmp != 0;
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpVehicle;
                if (_cursor.isNull(_cursorIndexOfVehicle)) {
                    _tmpVehicle = null;
                } else {
                    _tmpVehicle = _cursor.getString(_cursorIndexOfVehicle);
                }
                final double _tmpPrice;
                _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                final double _tmpDiscount;
                _tmpDiscount = _cursor.getDouble(_cursorIndexOfDiscount);
                final double _tmpPaymentFee;
                _tmpPaymentFee = _cursor.getDouble(_cursorIndexOfPaymentFee);
                final double _tmpFarePerStop;
                _tmpFarePerStop = _cursor.getDouble(_cursorIndexOfFarePerStop);
                final double _tmpFinalPrice;
                _tmpFinalPrice = _cursor.getDouble(_cursorIndexOfFinalPrice);
                final double _tmpReturnToOriginTax;
                _tmpReturnToOriginTax = _cursor.getDouble(_cursorIndexOfReturnToOriginTax);
                final double _tmpAppFee;
                _tmpAppFee = _cursor.getDouble(_cursorIndexOfAppFee);
                final int _tmpStops;
                _tmpStops = _cursor.getInt(_cursorIndexOfStops);
                final Flags _tmpFlags;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFlags)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfFlags);
                }
                // Same converter call as in the other reads, so flags decode identically whichever
                // query loaded the row.
                _tmpFlags = flagsConverter.stringToFlags(_tmp_1);
                final String _tmpDynamicPrice;
                if (_cursor.isNull(_cursorIndexOfDynamicPrice)) {
                    _tmpDynamicPrice = null;
                } else {
                    _tmpDynamicPrice = _cursor.getString(_cursorIndexOfDynamicPrice);
                }
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                _tmpIsDefault = _tmp_2 != 0;
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final boolean _tmpIsManualPrice;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsManualPrice);
                _tmpIsManualPrice = _tmp_3 != 0;
                final String _tmpIconBase64;
                if (_cursor.isNull(_cursorIndexOfIconBase64)) {
                    _tmpIconBase64 = null;
                } else {
                    _tmpIconBase64 = _cursor.getString(_cursorIndexOfIconBase64);
                }
                final String _tmpMapIcon;
                if (_cursor.isNull(_cursorIndexOfMapIcon)) {
                    _tmpMapIcon = null;
                } else {
                    _tmpMapIcon = _cursor.getString(_cursorIndexOfMapIcon);
                }
                // Constructor order is shared with findById and findByType. A mismatch would not
                // fail at runtime for fields of the same type.
                _item = new ServiceEntity(_tmpId,_tmpName,_tmpDescription,_tmpMaximumHeight,_tmpMaximumWeight,_tmpMaximumWidth,_tmpMaximumValue,_tmpShowMessage,_tmpType,_tmpVehicle,_tmpPrice,_tmpDiscount,_tmpPaymentFee,_tmpFarePerStop,_tmpFinalPrice,_tmpReturnToOriginTax,_tmpAppFee,_tmpStops,_tmpFlags,_tmpDynamicPrice,_tmpIsDefault,_tmpIconUrl,_tmpIsManualPrice,_tmpIconBase64,_tmpMapIcon);
                // An empty table skips the loop, and the list stays empty rather than null.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor closes, in the same order as the other reads.
            _statement.release();
        }
    }

    /**
     * Returns an immutable empty list. Callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        // Collections.emptyList returns the same shared instance on every call, so no list is
        // allocated. This method reads nothing from the database.
        return Collections.emptyList();
    }
}
