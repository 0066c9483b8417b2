/*
 * Stores MainBannerEntry objects in the main_banner table and reads them back. insertBanners runs
 * its own transaction through an insertion adapter that binds ten fields into an INSERT OR REPLACE
 * statement. deleteAll runs its own transaction through a shared, pooled DELETE statement that
 * clears every row. getAllBanners runs a one-off select ordered by createTime and maps each row to
 * a new entry, filling some columns through setters and others straight into public fields.
 */
package com.dalrerio.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dalrerio.data.db.DbValueConverter;
import com.dalrerio.data.db.entities.MainBannerEntry;

import java.util.ArrayList;
import java.util.List;

public class MainBannerDaoImpl implements MainBannerDao {
    /**
     * Database that each method in this class runs against and opens transactions on.
     */
    private final RoomDatabase __db;
    /**
     * Adapter behind insertBanners. The column list in its query and the indices in its bind must
     * stay aligned.
     */
    private final EntityInsertionAdapter<MainBannerEntry> __insertionAdapterOfMainBannerEntry;
    private final EntityDeletionOrUpdateAdapter<MainBannerEntry> __updateAdapterOfMainBannerEntry;
    /**
     * Shared DELETE statement used by deleteAll. It is compiled once and handed out through
     * acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public MainBannerDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfMainBannerEntry = new EntityInsertionAdapter<MainBannerEntry>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a banner that conflicts with an existing row's key
                // overwrite that row instead of failing.
                return "INSERT OR REPLACE INTO `main_banner`(`id`,`figure`,`link`,`type`,`title`,`description`,`button`,`isDeleted`,`createTime`,`androidUrl`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MainBannerEntry value) {
                if (value.getBannerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBannerId());
                }
                // figure, link, type, title, description and buttonText are read from public
                // fields rather than getters, and each is null-checked the same way.
                if (value.figure == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.figure);
                }
                if (value.link == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.link);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.description);
                }
                if (value.buttonText == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.buttonText);
                }
                // isDeleted goes through DbValueConverter.booleanToInt, and createTime is bound
                // directly as a long.
                stmt.bindLong(8, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.bindLong(9, value.getCreateTime());
                if (value.getAndroidUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAndroidUrl());
                }
            }
        };
        this.__updateAdapterOfMainBannerEntry = new EntityDeletionOrUpdateAdapter<MainBannerEntry>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `main_banner` SET `id` = ?,`figure` = ?,`link` = ?,`type` = ?,`title` = ?,`description` = ?,`button` = ?,`isDeleted` = ?,`createTime` = ?,`androidUrl` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MainBannerEntry value) {
                if (value.getBannerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBannerId());
                }
                if (value.figure == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.figure);
                }
                if (value.link == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.link);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.description);
                }
                if (value.buttonText == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.buttonText);
                }
                stmt.bindLong(8, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.bindLong(9, value.getCreateTime());
                if (value.getAndroidUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAndroidUrl());
                }
                if (value.getBannerId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBannerId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // WHERE 1=1 matches every row, so the statement clears the whole table.
                final String _query = "DELETE FROM MAIN_BANNER WHERE 1=1";
                return _query;
            }
        };
    }

    @Override
    public int deleteAll() {
        // The statement is taken before the try. If acquire() throws, neither __db.endTransaction() nor the hand-back
        // in finally runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count is read before __db.setTransactionSuccessful(). If the delete throws, that is skipped, while endTransaction()
            // and the hand-back of _stmt still run.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement goes back through release(_stmt) only after __db.endTransaction(), on both the normal and
            // the exception path.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public long[] insertBanners(List<MainBannerEntry> banners) {
        __db.beginTransaction();
        try {
            // This follows the same order as deleteAll: setTransactionSuccessful() runs only after the insert returns,
            // and endTransaction() always runs.
            final long[] _result = __insertionAdapterOfMainBannerEntry.insertAndReturnIdsArray(banners);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MainBannerEntry> getAllBanners() {
        final String _sql = "select * from MAIN_BANNER order by createTime asc";
        // The select has no parameters, so acquire is given zero bind slots; the query comes from
        // Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the order of select * does not matter. A column
            // missing from the table throws IllegalArgumentException before any row is mapped.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFigure = _cursor.getColumnIndexOrThrow("figure");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfButtonText = _cursor.getColumnIndexOrThrow("button");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfAndroidUrl = _cursor.getColumnIndexOrThrow("androidUrl");
            // Presized to the row count; an empty table returns an empty list.
            final List<MainBannerEntry> _result = new ArrayList<MainBannerEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MainBannerEntry _item;
                _item = new MainBannerEntry();
                final String _tmpBannerId;
                _tmpBannerId = _cursor.getString(_cursorIndexOfId);
                _item.setBannerId(_tmpBannerId);
                final String _tmpFigure;
                _tmpFigure = _cursor.getString(_cursorIndexOfFigure);
                // Public fields are assigned directly, while id, isDeleted, createTime and
                // androidUrl go through setters. NULL columns come through as null strings.
                _item.figure = _tmpFigure;
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                _item.link = _tmpLink;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.description = _tmpDescription;
                final String _tmpButtonText;
                _tmpButtonText = _cursor.getString(_cursorIndexOfButtonText);
                _item.buttonText = _tmpButtonText;
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                // The stored integer is mapped back to a boolean with
                // DbValueConverter.intToBoolean.
                _tmpDeleted = DbValueConverter.intToBoolean(_tmp);
                _item.setDeleted(_tmpDeleted);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpAndroidUrl;
                _tmpAndroidUrl = _cursor.getString(_cursorIndexOfAndroidUrl);
                _item.setAndroidUrl(_tmpAndroidUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, then _statement is passed to release(). Both happen even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
