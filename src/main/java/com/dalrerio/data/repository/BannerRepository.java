/*
 * Keeps banner entries in a local table refreshed from the network. fetchBanners downloads the
 * list, drops invalid entries, replaces the whole table with the rest and passes the response on,
 * while loadCachedBanners reads the table back. Both deliver results on the Android main thread.
 */
package com.dalrerio.data.repository;

import com.dalrerio.data.db.dao.MainBannerDao;
import com.dalrerio.data.db.entities.MainBannerEntry;
import com.dalrerio.data.network.api.BannerApi;
import com.dalrerio.data.network.api.bean.MainBannerList;
import com.dalrerio.library.common.http.bean.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Banner相关数据获取
 */
public class BannerRepository {

    private MainBannerDao localDao;

    private BannerApi api;

    public BannerRepository(MainBannerDao localDao, BannerApi api) {
        this.localDao = localDao;
        this.api = api;
    }

    public Observable<ApiResponse<MainBannerList>> fetchBanners() {
        return api.getBanners()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ApiResponse<MainBannerList>>() {
                    @Override
                    public void accept(ApiResponse<MainBannerList> data) throws Exception {
                        // A response missing data or content leaves the cache untouched and is
                        // still passed downstream.
                        if (data != null && data.getData() != null
                                && data.getData().content != null) {
                            List<MainBannerEntry> listData = data.getData().content;
                            // Entries are stamped and pruned in place through the iterator, so
                            // subscribers receive the same filtered list that gets stored.
                            Iterator<MainBannerEntry> it = listData.iterator();
                            while (it.hasNext()) {
                                MainBannerEntry entry = it.next();
                                entry.setCreateTime(System.currentTimeMillis());
                                if (!entry.isValid()) {
                                    it.remove();
                                }
                            }
                            // The table is cleared before inserting, so it holds only the latest
                            // valid entries rather than a merge with older ones.
                            localDao.deleteAll();
                            localDao.insertBanners(listData);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads every stored banner on the io scheduler, turning a null result into an empty list and
     * any DAO exception into onError.
     */
    public Observable<List<MainBannerEntry>> loadCachedBanners() {
        return Observable.create(new ObservableOnSubscribe<List<MainBannerEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MainBannerEntry>> emitter) {
                try {
                    List<MainBannerEntry> result = localDao.getAllBanners();
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
