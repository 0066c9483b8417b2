/*
 * Fetches experiment config off the main thread and reports the outcome to the listener in the
 * settings. doInBackground stores the settings and requests the server, then either merges the
 * reply into the shared ABTestData or flags failure. On failure onProgressUpdate calls onFailure
 * on the main thread; otherwise onPostExecute calls onSuccess, so at most one callback fires.
 */
package com.dalrerio.abtest.model;

import android.os.AsyncTask;

import com.dalrerio.ServiceConfig;
import com.dalrerio.abtest.util.HttpUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 初始化API配置的task
 */

public class ABTestInitTask extends AsyncTask<ABTestSettings, Integer, ABTestData> {
    private final int TYPE_FETCH_SERVER_DATA_FAILURE = 1;

    private ABTestData data;
    private ABTestSettings settings;
    private boolean fetchFailed;

    public ABTestInitTask(ABTestData data) {
        this.data = data;
    }

    /**
     * Query values are the group id, app version name, package name, lower-cased country and
     * language. Language gets a "_tw" suffix for hk or tw, e.g. zh becomes zh_tw. HttpUtils
     * receives the context first so the request headers carry app details, and the debug flag
     * picks a fixed test endpoint over ServiceConfig.BASE_URL.
     */
    private String fetchConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("abTestGroupId", String.valueOf(data.getGroupId()));
        params.put("version", HttpUtils.getVersionName(settings.getContext()));
        params.put("app", settings.getContext().getPackageName());

        String country = Locale.getDefault().getCountry().toLowerCase();
        params.put("country", country);
        String language = Locale.getDefault().getLanguage();
        params.put("language", "hk".equals(country) || "tw".equals(country) ? language + "_tw" : language);

        HttpUtils.setContext(settings.getContext());
        return HttpUtils.httpGet(settings.isDebug() ? "http://test.config-service.example/matrix/v2/abtest/getConfig" : ServiceConfig.BASE_URL + "matrix/v2/abtest/getConfig", params);
    }

    @Override
    protected ABTestData doInBackground(ABTestSettings... params) {
        this.settings = params[0];

        // 获取服务器数据
        String serverData = fetchConfig();
        // Null covers network errors, non-200 replies and bodies without a data array; the data
        // loaded earlier stays in place.
        if (serverData == null) {
            fetchFailed = true;
            publishProgress(TYPE_FETCH_SERVER_DATA_FAILURE);
        } else {
            // 将服务器数据合并到本地文件（实验数据会取最新的）
            data.mergeFromServerData(settings, serverData);
        }

        return data;
    }

    @Override
    protected void onPostExecute(ABTestData result) {
        if (!fetchFailed && settings != null && settings.getInitListener() != null) {
            settings.getInitListener().onSuccess(result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        switch (values[0]) {
            case TYPE_FETCH_SERVER_DATA_FAILURE: {
                if (settings != null && settings.getInitListener() != null) {
                    settings.getInitListener().onFailure();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
