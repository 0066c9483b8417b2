/*
 * Declares the database entry point with three abstract accessors, one per DAO; AppDatabase_Impl
 * supplies the schema and the accessor bodies.
 */
package com.dalrerio.data.db;

import android.arch.persistence.room.RoomDatabase;

import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.db.dao.MainBannerDao;

/**
 * @see AppDatabase_Impl
 */
public abstract class AppDatabase extends RoomDatabase {

    abstract public CategoryDao categoryDao();

    abstract public ImgDao imgDao();

    abstract public MainBannerDao mainBannerDao();
}
