/*
 * Builds image lists on the io scheduler, with results on the main thread and any exception sent
 * to onError. loadLocalImages rebuilds entities for the edited works listed by ColorWorkStorage.
 * loadImagesByCategory starts from a copy of the cached image list, seeds the local table once,
 * marks items by stored thumbnail and saved info, strips center and colors, and drops hidden,
 * off-category or remotely blocked items, shuffling the trending list.
 */
package com.dalrerio.data.repository;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.dalrerio.App;
import com.dalrerio.data.convert.ImageUrlResizer;
import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.api.ColorImageApi;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImgListRepository {

    public static boolean listMigrated = false;

    public int pageSize = 30;
    public int offset = 0;

    private ImgDao localDao;
    private ColorImageApi api;

    public ImgListRepository(ImgDao localSource, ColorImageApi api) {
        this.localDao = localSource;
        this.api = api;
    }

    public Observable<List<ImgEntity>> loadLocalImages() {
        return Observable.create(new ObservableOnSubscribe<List<ImgEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImgEntity>> emitter) {
                try {
                    ArrayList<ImgEntity> resultList = new ArrayList<>();

                    // A null listing gives an empty list, and a work whose saved bean cannot be
                    // loaded is skipped rather than failing the whole load.
                    List<Pair<String, Long>> editedWorks = ColorWorkStorage.listEditedWorks();
                    if (editedWorks != null) {
                        for (Pair<String, Long> item : editedWorks) {
                            String imgId = item.first;
                            ImgEntity entity = ColorWorkStorage.loadImgBean(imgId);
                            if (entity != null) {
                                // Every loaded work gets exposedFlagA set, while exposedFlagB
                                // mirrors whether ColorWorkStorage has saved info for that id.
                                entity.exposedFlagA = true;

                                if (ColorWorkStorage.isInfoSaved(entity.getImgId())) {
                                    entity.exposedFlagB = true;
                                } else {
                                    entity.exposedFlagB = false;
                                }

                                // Only a missing thumbnail URL is derived from the PNG URL; an
                                // unknown host makes resize return null.
                                if (TextUtils.isEmpty(entity.getThumbPng())) {
                                    entity.setThumbPng(ImageUrlResizer.resize(entity.getPngUrl()));
                                }
                                resultList.add(entity);
                            }
                        }
                    }

                    emitter.onNext(resultList);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The category "trending" keeps items of every category and shuffles them; any other value
     * keeps only items whose category equals it.
     */
    public Observable<List<ImgEntity>> loadImagesByCategory(final String category) {

        return Observable.create(new ObservableOnSubscribe<List<ImgEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImgEntity>> emitter) {
                try {
                    List<ImgEntity> entities;
                    // Images cached in App are copied, entities too, so the removals and changes
                    // below leave App's list intact.
                    if (!CollectionUtils.isEmpty(App.getImages())) {
                        entities = GsonUtil.fromJson(GsonUtil.toJson(App.getImages()),
                                new TypeToken<List<ImgEntity>>() {
                                }.getType());
                    } else {
                        // Without a cached list the cloud JSON is parsed fresh, which likewise
                        // yields new objects.
                        String jsonData = App.getCloudImageList();
                        entities = GsonUtil.fromJson(jsonData,
                                new TypeToken<List<ImgEntity>>() {
                                }.getType());
                    }

                    if (!CollectionUtils.isEmpty(entities)) {
                        boolean isTrending = "trending".equals(category);
                        // Seeding runs once, on the first non-empty trending load: the version
                        // preference moves from 0 to 1 before the insert, so a later trending load
                        // skips it even if this insert threw. The rows go in before the loop
                        // below, so they still carry center and colors and include items later
                        // filtered out.
                        if (isTrending && Prefs.getInt("key_local_image_list_version", 0) < 1) {
                            Prefs.putInt("key_local_image_list_version", 1);
                            localDao.insertImgs(entities);
                        }

                        boolean hideComplete = Prefs.getBoolean("key_is_hide_complete_image", false);

                        // Hiding is a substring test on the whole config string, so with "abc,def"
                        // an item whose id is "bc" is also removed.
                        String needHideIds = App.getRemoteConfig().getString("need_hide_image_ids");
                        Iterator<ImgEntity> it = entities.iterator();
                        while (it.hasNext()) {
                            ImgEntity item = it.next();
                            // exposedFlagA follows whether a thumbnail file exists for the id;
                            // exposedFlagB is only updated when it does, otherwise it keeps
                            // whatever the parsed JSON held.
                            if (CachePaths.getThumbFile(item.getImgId()).exists()) {
                                item.exposedFlagA = true;
                                if (ColorWorkStorage.isInfoSaved(item.getImgId())) {
                                    item.exposedFlagB = true;
                                } else {
                                    item.exposedFlagB = false;
                                }
                            } else {
                                item.exposedFlagA = false;
                            }

                            // Every emitted item has an empty center and null colors, so consumers
                            // of this list cannot read plan data from it.
                            item.setCenter("");
                            item.setColors(null);
                            if (TextUtils.isEmpty(item.getThumbPng())) {
                                item.setThumbPng(ImageUrlResizer.resize(item.getPngUrl()));
                            }

                            // On category "animals" with hiding off, an item of category "food" is
                            // removed, while one of "animals" stays unless its id appears in the
                            // hide string.
                            if ((hideComplete && item.exposedFlagB)
                                    || (!isTrending && !category.equals(item.getCategory()))
                                    || needHideIds.contains(item.getImgId())) {
                                it.remove();
                            }
                        }
                        // Shuffling after filtering gives each trending load a fresh random order.
                        if (isTrending) {
                            Collections.shuffle(entities);
                        }
                    } else {
                        // A null or empty source yields an empty list, never null.
                        entities = new ArrayList<>();
                    }
                    emitter.onNext(entities);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
