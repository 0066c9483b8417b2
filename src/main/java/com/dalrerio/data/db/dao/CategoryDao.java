/*
 * Declares a read of all category rows as observable LiveData.
 */
package com.dalrerio.data.db.dao;

import android.arch.lifecycle.LiveData;

import com.dalrerio.data.db.entities.CategoryEntity;

import java.util.List;

public interface CategoryDao {
    LiveData<List<CategoryEntity>> getAllCategories();
}
