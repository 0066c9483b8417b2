/*
 * Creates the two repositories, each from one DAO and one API service.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.network.api.CategoryApi;
import com.dalrerio.data.network.api.ColorImageApi;
import com.dalrerio.data.repository.CategoryRepository;
import com.dalrerio.data.repository.ImgListRepository;

public class RepositoryModule {

    /**
     * Returns a new instance on every call; sharing comes from the DoubleCheck wrapper in
     * AppComponentImpl, not from here.
     */
    public CategoryRepository createCategoryRepository(CategoryDao categoryDao, CategoryApi categoryApi) {
        return new CategoryRepository(categoryDao, categoryApi);
    }


    public ImgListRepository createColorImageRepository(ImgDao colorImageDao, ColorImageApi colorImageApi) {
        return new ImgListRepository(colorImageDao, colorImageApi);
    }
}
