/*
 * Writes batches of ImgEntity objects into the color_imgs table. insertImgs wraps a batch in one
 * transaction and hands it to an insertion adapter. The adapter's bind copies each entity's 24
 * fields into the matching placeholders of an INSERT OR REPLACE statement. String fields are bound
 * as text or NULL and flags and dates as integers, while string-array fields are first turned into
 * JSON text by DbValueConverter.
 */
package com.dalrerio.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.dalrerio.data.db.DbValueConverter;
import com.dalrerio.data.db.entities.ImgEntity;

import java.util.List;

public class ImgDaoImpl implements ImgDao {
    /**
     * Database that owns the transaction insertImgs opens; the insertion adapter compiles its
     * statement against it.
     */
    private final RoomDatabase __db;
    /**
     * Adapter behind insertImgs. Its query and its bind below must list the same 24 columns in the
     * same order.
     */
    private final EntityInsertionAdapter<ImgEntity> __insertionAdapterOfImgEntity;
    private final EntityDeletionOrUpdateAdapter<ImgEntity> __updateAdapterOfImgEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public ImgDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfImgEntity = new EntityInsertionAdapter<ImgEntity>(database) {
            @Override
            public String createQuery() {
                // If a row conflicts with an existing row's unique or primary key, SQLite deletes
                // the old row and inserts this one, so inserting the same image again overwrites
                // it rather than failing. Placeholder n receives the value bound at index n in
                // bind below; for example, index 7 fills plans and index 20 fills daily.
                return "INSERT OR REPLACE INTO `color_imgs`(`id`,`png`,`pdf`,`region`,`colored`,`create_time`,`plans`,`center`,`categories`,`day`,`region2048`,`plans2048`,`center2048`,`colored2048`,`coloredUrls`,`userId`,`isDeleted`,`isUnlocked`,`name`,`daily`,`isDaily`,`monthDate`,`category`,`thumbPng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImgEntity value) {
                // Each nullable string is bound as SQL NULL when it is null, because bindString
                // rejects a null value.
                if (value.getImgId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImgId());
                }
                if (value.getPngUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPngUrl());
                }
                if (value.getPdfUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPdfUrl());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRegion());
                }
                if (value.getColored() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getColored());
                }
                // create_time is bound directly with bindLong, with no null branch.
                stmt.bindLong(6, value.getCreatedDate());
                final String _tmp;
                // getColors() is stored in the plans column as one JSON string from
                // DbValueConverter. A null result from the converter is stored as NULL.
                _tmp = DbValueConverter.stringArrayToJson(value.getColors());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getCenter() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCenter());
                }
                final String _tmp_1;
                // categories is stored the same way, as JSON text from the converter, or NULL.
                _tmp_1 = DbValueConverter.stringArrayToJson(value.getCategories());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_1);
                }
                // getDay() here and getDailyDate() for daily below are bound as integers with no
                // conversion.
                stmt.bindLong(10, value.getDay());
                if (value.getRegion2048() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRegion2048());
                }
                final String _tmp_2;
                // getColors2048() goes into plans2048 as JSON, in the same way as plans.
                _tmp_2 = DbValueConverter.stringArrayToJson(value.getColors2048());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_2);
                }
                if (value.getCenter2048() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCenter2048());
                }
                if (value.getColored2048() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getColored2048());
                }
                final String _tmp_3;
                // getColoredImgUrls() is stored in coloredUrls as JSON text, or NULL.
                _tmp_3 = DbValueConverter.stringArrayToJson(value.getColoredImgUrls());
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_3);
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUserId());
                }
                // The flags isDeleted, isUnlocked and isDaily are written through
                // DbValueConverter.booleanToInt, so their stored integer form is whatever that
                // converter returns.
                stmt.bindLong(17, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.bindLong(18, DbValueConverter.booleanToInt(value.isUnlocked()));
                if (value.getName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getName());
                }
                stmt.bindLong(20, value.getDailyDate());
                stmt.bindLong(21, DbValueConverter.booleanToInt(value.isDaily()));
                if (value.getMonthDate() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getMonthDate());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCategory());
                }
                if (value.getThumbPng() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getThumbPng());
                }
            }
        };
        this.__updateAdapterOfImgEntity = new EntityDeletionOrUpdateAdapter<ImgEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `color_imgs` SET `id` = ?,`png` = ?,`pdf` = ?,`region` = ?,`colored` = ?,`create_time` = ?,`plans` = ?,`center` = ?,`categories` = ?,`day` = ?,`region2048` = ?,`plans2048` = ?,`center2048` = ?,`colored2048` = ?,`coloredUrls` = ?,`userId` = ?,`isDeleted` = ?,`isUnlocked` = ?,`name` = ?,`daily` = ?,`isDaily` = ?,`monthDate` = ?,`category` = ?,`thumbPng` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImgEntity value) {
                if (value.getImgId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImgId());
                }
                if (value.getPngUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPngUrl());
                }
                if (value.getPdfUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPdfUrl());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRegion());
                }
                if (value.getColored() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getColored());
                }
                stmt.bindLong(6, value.getCreatedDate());
                final String _tmp;
                _tmp = DbValueConverter.stringArrayToJson(value.getColors());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getCenter() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCenter());
                }
                final String _tmp_1;
                _tmp_1 = DbValueConverter.stringArrayToJson(value.getCategories());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_1);
                }
                stmt.bindLong(10, value.getDay());
                if (value.getRegion2048() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRegion2048());
                }
                final String _tmp_2;
                _tmp_2 = DbValueConverter.stringArrayToJson(value.getColors2048());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_2);
                }
                if (value.getCenter2048() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCenter2048());
                }
                if (value.getColored2048() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getColored2048());
                }
                final String _tmp_3;
                _tmp_3 = DbValueConverter.stringArrayToJson(value.getColoredImgUrls());
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_3);
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUserId());
                }
                stmt.bindLong(17, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.bindLong(18, DbValueConverter.booleanToInt(value.isUnlocked()));
                if (value.getName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getName());
                }
                stmt.bindLong(20, value.getDailyDate());
                stmt.bindLong(21, DbValueConverter.booleanToInt(value.isDaily()));
                if (value.getMonthDate() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getMonthDate());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCategory());
                }
                if (value.getThumbPng() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getThumbPng());
                }
                if (value.getImgId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getImgId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM COLOR_IMGS WHERE 1=1";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "delete from COLOR_IMGS where id=?";
                return _query;
            }
        };
    }

    @Override
    public long[] insertImgs(List<ImgEntity> imgs) {
        // The transaction is begun before the try, so endTransaction in finally is reached only
        // once a transaction is open.
        __db.beginTransaction();
        try {
            // If the insert throws, __db.setTransactionSuccessful() is skipped but __db.endTransaction() still runs in finally. The
            // array is returned only after setTransactionSuccessful() completes.
            final long[] _result = __insertionAdapterOfImgEntity.insertAndReturnIdsArray(imgs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on both paths. If setTransactionSuccessful was not reached,
            // every row inserted in this call is rolled back.
            __db.endTransaction();
        }
    }
}
