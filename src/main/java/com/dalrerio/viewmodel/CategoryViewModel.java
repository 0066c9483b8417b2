package com.dalrerio.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.repository.CategoryRepository;

import java.util.List;

import io.reactivex.Observable;

/**
 * The gallery's categories: the stored ones as LiveData and the bundled list as a one-shot fetch.
 */
public class CategoryViewModel extends AndroidViewModel {
    private final CategoryRepository repository;

    public CategoryViewModel(Application application, CategoryRepository repository) {
        super(application);
        this.repository = repository;
    }

    public LiveData<List<CategoryEntity>> getCategories() {
        return repository.loadCategoriesLive();
    }

    public Observable<List<CategoryEntity>> fetchCategories() {
        return repository.fetchCategories();
    }

    /** True once a fetch has produced categories on this install. */
    public boolean hasCategories() {
        return repository.hasCategoryData();
    }
}
