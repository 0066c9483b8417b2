package com.dalrerio.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.a.f;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.h;
import android.arch.persistence.room.i;
import android.database.Cursor;

import com.dalrerio.data.db.DbValueConverter;
import com.dalrerio.data.db.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Backs CategoryDao against the RoomDatabase passed in. Only getAllCategories is reachable through
 * the interface.
 */
public class CategoryDaoImpl implements CategoryDao {
    private final RoomDatabase __db;
    private final c_2<CategoryEntity> __insertionAdapterOfCategoryEntity;
    private final i __preparedStmtOfDeleteAll;
    public CategoryDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfCategoryEntity = new c_2<CategoryEntity>(database) {
            @Override
            public String a() {
                // With INSERT OR REPLACE, a row whose key clashes with an existing row overwrites
                // that row instead of failing.
                return "INSERT OR REPLACE INTO `color_category`(`id`,`displayName`,`serverName`,`userId`,`isDeleted`,`pos`,`isDaily`,`createTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f stmt, CategoryEntity value) {
                // Bind positions 1 to 8 follow the column list of the INSERT above. Changing one
                // order without the other writes values into the wrong columns. Null strings take
                // the one-argument call.
                if (value.getCategoryId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getCategoryId());
                }
                if (value.getCategoryName() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getCategoryName());
                }
                if (value.getCategoryKey() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getCategoryKey());
                }
                if (value.getUserId() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getUserId());
                }
                // Booleans pass through DbValueConverter, so intToBoolean on the read side must
                // stay its inverse.
                stmt.a(5, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.a(6, value.getPosition());
                stmt.a(7, DbValueConverter.booleanToInt(value.isDaily()));
                stmt.a(8, value.getTimestamp());
            }
        };
        this.__preparedStmtOfDeleteAll = new i(database) {
            @Override
            public String a() {
                // 1=1 matches every row, so this clears the table. SQLite ignores identifier case,
                // so COLOR_CATEGORY is the same table as color_category.
                final String _query = "DELETE FROM COLOR_CATEGORY WHERE 1=1";
                return _query;
            }
        };
    }

    @Override
    public LiveData<List<CategoryEntity>> getAllCategories() {
        // Rows that share a pos value fall back to createTime ascending.
        final String _sql = "select * from COLOR_CATEGORY order by pos asc,createTime asc";
        // One statement serves every re-run of c(). It is passed to b() only when the returned
        // object is finalized.
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2<List<CategoryEntity>>() {
            private android.arch.persistence.room.d.b_2 _observer;

            @Override
            protected List<CategoryEntity> c() {
                // The observer is created and registered only on the first call to c(), so re-runs
                // never register it twice.
                if (_observer == null) {
                    // re-runs the query whenever COLOR_CATEGORY changes
                    _observer = new android.arch.persistence.room.d.b_2("COLOR_CATEGORY") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                // getColumnIndexOrThrow throws if a column is missing, so renaming a column in the
                // table needs the same rename here.
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("displayName");
                    final int _cursorIndexOfCategoryKey = _cursor.getColumnIndexOrThrow("serverName");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("pos");
                    final int _cursorIndexOfIsDaily = _cursor.getColumnIndexOrThrow("isDaily");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("createTime");
                    // The list is sized to the row count. An empty table gives an empty list,
                    // never null.
                    final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CategoryEntity _item;
                        _item = new CategoryEntity();
                        final String _tmpId;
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
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.setTimestamp(_tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }
}
