/*
 * Keeps one process-wide holder for experiment data. init checks the settings, builds a fresh
 * ABTestData, loads its group id and its cached or bundled config on the calling thread, then
 * starts a background fetch that merges server data into that same object.
 */
package com.dalrerio.abtest;

import android.os.AsyncTask;

import com.dalrerio.abtest.model.ABTestData;
import com.dalrerio.abtest.model.ABTestInitTask;
import com.dalrerio.abtest.model.ABTestSettings;

/**
 * 实验管理器
 */

public class ABTestManager {
    private static ABTestManager instance;

    public static ABTestManager getInstance() {
        if (instance  == null) {
            synchronized (ABTestManager.class) {
                if (instance  == null) {
                    instance = new ABTestManager();
                }
            }
        }
        return instance;
    }

    private ABTestData data;

    private ABTestManager() {

    }

    /**
     * Returns null until init has run.
     */
    public ABTestData getData() {
        return data;
    }

    public void init(ABTestSettings settings) {
        if (settings == null || !settings.checkNecessaryParams()) {
            throw new RuntimeException("缺少必要的参数，请设置!");
        }

        // A second init replaces this reference, while a task started earlier still updates the
        // previous object.
        data = new ABTestData();

        // 获取/生成 groupId
        data.loadOrGenerateGroupId(settings.getContext());

        // 读取缓存/随包发布文件
        data.loadDataFromAssetsOrDisk(settings.getContext(), settings.getDefaultConfigFileName());

        // 获取服务器数据
        new ABTestInitTask(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, settings);
    }

    public interface InitListener {
        void onSuccess(ABTestData data);
        void onFailure();
    }
}
