/*
 * Reads the color_category table as live, ordered lists of CategoryEntity. getAllCategories wraps
 * one pooled select in a ComputableLiveData whose compute() registers a weak table observer on its
 * first run, then reads every row and maps each column into a new entity. When the tracker reports
 * that the table changed, the observer calls invalidate(), which makes compute() run again and
 * publish a fresh list.
 */
package com.dalrerio.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dalrerio.data.db.DbValueConverter;
import com.dalrerio.data.db.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CategoryDaoImpl implements CategoryDao {
    /**
     * Database that every query in this class runs against; it also supplies the invalidation
     * tracker used by getAllCategories.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public CategoryDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `color_category`(`id`,`displayName`,`serverName`,`userId`,`isDeleted`,`pos`,`isDaily`,`createTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
                if (value.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCategoryId());
                }
                if (value.getCategoryName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCategoryName());
                }
                if (value.getCategoryKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryKey());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserId());
                }
                stmt.bindLong(5, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.bindLong(6, value.getPosition());
                stmt.bindLong(7, DbValueConverter.booleanToInt(value.isDaily()));
                stmt.bindLong(8, value.getTimestamp());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM COLOR_CATEGORY WHERE 1=1";
                return _query;
            }
        };
    }

    @Override
    public LiveData<List<CategoryEntity>> getAllCategories() {
        // Rows are sorted by pos, and createTime breaks ties. For example, two rows both at pos 0
        // with createTime 5 and 3 come out as the 3 row, then the 5 row. The query takes no
        // arguments, so acquire is given zero bind slots.
        final String _sql = "select * from COLOR_CATEGORY order by pos asc,createTime asc";
        // One statement serves every re-run of compute(). It is passed to release() only when the returned
        // object is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute() off the main thread when the LiveData becomes active
        // and again after each invalidate(), posting each new list to observers; getLiveData()
        // returns that observable.
        return new android.arch.lifecycle.ComputableLiveData<List<CategoryEntity>>() {
            // Kept in a field because the tracker holds the observer only weakly. This strong
            // reference keeps it registered for as long as this ComputableLiveData is alive.
            private android.arch.persistence.room.InvalidationTracker.Observer _observer;

            @Override
            protected List<CategoryEntity> compute() {
                // The observer is created and registered only on the first call to compute(), so re-runs
                // never register it twice.
                if (_observer == null) {
                    // re-runs the query whenever COLOR_CATEGORY changes
                    _observer = new android.arch.persistence.room.InvalidationTracker.Observer("COLOR_CATEGORY") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the current list stale, so compute() runs again and re-reads
                            // the whole table. The set of changed tables is not looked at.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the shared statement synchronously on the thread running compute(); each
                // re-run reads a fresh cursor.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name on each run, so the mapping below
                    // does not depend on the column order of select *. A missing column throws
                    // IllegalArgumentException before any row is read.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("displayName");
                    final int _cursorIndexOfCategoryKey = _cursor.getColumnIndexOrThrow("serverName");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("pos");
                    final int _cursorIndexOfIsDaily = _cursor.getColumnIndexOrThrow("isDaily");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createTime");
                    // Presized to the row count, so the list needs no growth; an empty table
                    // yields an empty list, never null.
                    final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CategoryEntity _item;
                        _item = new CategoryEntity();
                        final String _tmpId;
                        // A NULL id becomes a null categoryId; no value read here is checked or
                        // defaulted.
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setCategoryId(_tmpId);
                        final String _tmpCategoryName;
                        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                        _item.setCategoryName(_tmpCategoryName);
                        final String _tmpCategoryKey;
                        _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
                        _item.setCategoryKey(_tmpCategoryKey);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        _item.setUserId(_tmpUserId);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        // isDeleted is stored as an integer and turned back into a boolean with
                        // DbValueConverter.intToBoolean; isDaily below follows the same path.
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = DbValueConverter.intToBoolean(_tmp);
                        _item.setDeleted(_tmpDeleted);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmpPosition);
                        final boolean _tmpIsDaily;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDaily);
                        _tmpIsDaily = DbValueConverter.intToBoolean(_tmp_1);
                        _item.setDaily(_tmpIsDaily);
                        final long _tmpTimestamp;
                        // createTime is read with getLong, so values beyond the int range survive.
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.setTimestamp(_tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or mapping
                    // throws, while the statement itself stays acquired for the next compute().
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the shared query back to Room's pool once this object is
                // garbage-collected. This is the only place it is released.
                _statement.release();
            }
        }.getLiveData();
    }
}
