/*
 * Supplies category lists from two places: a live query on the local table, and a one-shot load
 * that prefers the category list held in App and otherwise parses a bundled JSON asset chosen by
 * language. The one-shot load also records in preferences that category data has been seen, which
 * hasCategoryData reports.
 */
package com.dalrerio.data.repository;

import android.arch.lifecycle.LiveData;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.network.api.CategoryApi;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.StringUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepository {

    private CategoryDao localSource;

    private CategoryApi remoteApi;

    public CategoryRepository(CategoryDao localSource, CategoryApi remoteApi) {
        this.localSource = localSource;
        this.remoteApi = remoteApi;
    }

    /**
     * Observes the database table directly; fetchCategories does not write to it, so the two can
     * return different lists.
     */
    public LiveData<List<CategoryEntity>> loadCategoriesLive() {
        return localSource.getAllCategories();
    }

    /**
     * Becomes true after the first fetchCategories that yields a non-empty list and stays true
     * across launches, since nothing here resets it.
     */
    public boolean hasCategoryData() {
        return Prefs.getBoolean("key_is_has_category_data", false);
    }

    public Observable<List<CategoryEntity>> fetchCategories() {

        return Observable.create(new ObservableOnSubscribe<List<CategoryEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CategoryEntity>> emitter) {
                try {
                    List<CategoryEntity> entities;

                    if (!CollectionUtils.isEmpty(App.getCategories())) {
                        // Copying into a new ArrayList lets callers change the emitted list
                        // without touching App's; the entity objects themselves are shared.
                        entities = new ArrayList<>(App.getCategories());
                    } else {
                        // The file name carries the language flag string resource, so a flag of de
                        // reads trending/CategoryList_de.json.
                        String assetJson = GsonUtil.readAsset(App.context, "trending/" +
                                "CategoryList_" + App.getStringById(R.string.color_language_flag) + ".json");

                        //没有该语言时，获取默认版本
                        if (StringUtils.isEmpty(assetJson)) {
                            assetJson = GsonUtil.readAsset(App.context, "trending/" +
                                    "CategoryList.json");
                        }
                        entities = GsonUtil.fromJson(assetJson,
                                new TypeToken<List<CategoryEntity>>() {
                                }.getType());
                    }

                    if (!CollectionUtils.isEmpty(entities) && !Prefs.getBoolean("key_is_has_category_data", false)) {
                        Prefs.putBoolean("key_is_has_category_data", true);
                    }
                    emitter.onNext(entities);
                    emitter.onComplete();
                } catch (Exception e) {
                    // Any read or parse failure, including in the asset fallback, reaches the
                    // subscriber as onError on the main thread.
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
