package com.dalrerio.data.db.dao;

import android.arch.persistence.a.f;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.i;

import com.dalrerio.data.db.DbValueConverter;
import com.dalrerio.data.db.entities.ImgEntity;

import java.util.List;

/**
 * Maps ImgEntity onto color_imgs. Only insertImgs is reachable through ImgDao.
 */
public class ImgDaoImpl implements ImgDao {
    private final RoomDatabase __db;
    private final c_2<ImgEntity> __insertionAdapterOfImgEntity;
    private final b_2<ImgEntity> __updateAdapterOfImgEntity;
    private final i __preparedStmtOfDeleteAll;
    private final i __preparedStmtOfDeleteById;
    public ImgDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfImgEntity = new c_2<ImgEntity>(database) {
            @Override
            public String a() {
                // There are 24 columns and 24 placeholders. INSERT OR REPLACE overwrites a row
                // whose key already exists.
                return "INSERT OR REPLACE INTO `color_imgs`(`id`,`png`,`pdf`,`region`,`colored`,`create_time`,`plans`,`center`,`categories`,`day`,`region2048`,`plans2048`,`center2048`,`colored2048`,`coloredUrls`,`userId`,`isDeleted`,`isUnlocked`,`name`,`daily`,`isDaily`,`monthDate`,`category`,`thumbPng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f stmt, ImgEntity value) {
                // Bind positions must stay aligned with that column list. For example, position 7
                // is the plans column and carries getColors().
                if (value.getImgId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getImgId());
                }
                if (value.getPngUrl() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getPngUrl());
                }
                if (value.getPdfUrl() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getPdfUrl());
                }
                if (value.getRegion() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getRegion());
                }
                if (value.getColored() == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.getColored());
                }
                // create_time, day and daily are bound with no null check.
                stmt.a(6, value.getCreatedDate());
                final String _tmp;
                // List fields are stored as JSON text from stringArrayToJson: plans, categories,
                // plans2048 and coloredUrls. A null result takes the one-argument call.
                _tmp = DbValueConverter.stringArrayToJson(value.getColors());
                if (_tmp == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, _tmp);
                }
                if (value.getCenter() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getCenter());
                }
                final String _tmp_1;
                _tmp_1 = DbValueConverter.stringArrayToJson(value.getCategories());
                if (_tmp_1 == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, _tmp_1);
                }
                stmt.a(10, value.getDay());
                if (value.getRegion2048() == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.getRegion2048());
                }
                final String _tmp_2;
                _tmp_2 = DbValueConverter.stringArrayToJson(value.getColors2048());
                if (_tmp_2 == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp_2);
                }
                if (value.getCenter2048() == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.getCenter2048());
                }
                if (value.getColored2048() == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, value.getColored2048());
                }
                final String _tmp_3;
                _tmp_3 = DbValueConverter.stringArrayToJson(value.getColoredImgUrls());
                if (_tmp_3 == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, _tmp_3);
                }
                if (value.getUserId() == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, value.getUserId());
                }
                stmt.a(17, DbValueConverter.booleanToInt(value.isDeleted()));
                stmt.a(18, DbValueConverter.booleanToInt(value.isUnlocked()));
                if (value.getName() == null) {
                    stmt.a(19);
                } else {
                    stmt.a(19, value.getName());
                }
                stmt.a(20, value.getDailyDate());
                stmt.a(21, DbValueConverter.booleanToInt(value.isDaily()));
                if (value.getMonthDate() == null) {
                    stmt.a(22);
                } else {
                    stmt.a(22, value.getMonthDate());
                }
                if (value.getCategory() == null) {
                    stmt.a(23);
                } else {
                    stmt.a(23, value.getCategory());
                }
                if (value.getThumbPng() == null) {
                    stmt.a(24);
                } else {
                    stmt.a(24, value.getThumbPng());
                }
            }
        };
        this.__updateAdapterOfImgEntity = new b_2<ImgEntity>(database) {
            @Override
            public String a() {
                // There are 24 SET values, plus a 25th placeholder for the id in WHERE. If the new
                // values clash with another row's unique key, UPDATE OR REPLACE removes that other
                // row.
                return "UPDATE OR REPLACE `color_imgs` SET `id` = ?,`png` = ?,`pdf` = ?,`region` = ?,`colored` = ?,`create_time` = ?,`plans` = ?,`center` = ?,`categories` = ?,`day` = ?,`region2048` = ?,`plans2048` = ?,`center2048` = ?,`colored2048` = ?,`coloredUrls` = ?,`userId` = ?,`isDeleted` = ?,`isUnlocked` = ?,`name` = ?,`daily` = ?,`isDaily` = ?,`monthDate` = ?,`category` = ?,`thumbPng` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new i(database) {
            @Override
            public String a() {
                // Matches every row, so the whole table is cleared.
                final String _query = "DELETE FROM COLOR_IMGS WHERE 1=1";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new i(database) {
            @Override
            public String a() {
                // A single placeholder, filled with the id of the row to delete.
                final String _query = "delete from COLOR_IMGS where id=?";
                return _query;
            }
        };
    }

    @Override
    public long[] insertImgs(List<ImgEntity> imgs) {
        __db.f();
        try {
            // If the insert throws, __db.h() is skipped but __db.g() still runs in finally. The
            // array is returned only after h() completes.
            final long[] _result = __insertionAdapterOfImgEntity.a(imgs);
            __db.h();
            return _result;
        } finally {
            __db.g();
        }
    }
}
