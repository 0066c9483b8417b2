package com.dalrerio.di.module;

import android.content.Context;

import com.dalrerio.data.db.AppDatabase;
import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.repository.ColorImageRepository;

public class DatabaseModule {


    // The database comes from the shared repository instance; the context is not used.
    public AppDatabase provideDatabase(Context context) {
        return ColorImageRepository.getInstance().getDatabase();
    }

    /**
     * Both DAOs come from the same database object passed in, which the component memoizes.
     */
    public CategoryDao provideCategoryDao(AppDatabase database) {
        return database.categoryDao();
    }


    public ImgDao provideColorImageDao(AppDatabase database) {
        return database.imgDao();
    }
}
