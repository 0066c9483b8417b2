/*
 * Holds the experiment list and the device's group id, and answers typed lookups by category and
 * key. Loading runs in order: the group id comes from preferences or is drawn at random, then
 * experiments come from the disk cache or the bundled asset. Later the init task calls
 * mergeFromServerData, which swaps in the bundled list followed by the server entries and caches
 * the raw server JSON. Every lookup goes through getExperimentListByCategory and uses the last
 * match, so later entries win.
 */
package com.dalrerio.abtest.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.abtest.util.AssetReader;
import com.dalrerio.abtest.util.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 实验数据集合
 */

public class ABTestData {
    private final String SHARED_FILE_NAME = "abtest";
    private final String PARAMS_GROUP_ID = "groupId";

    private List<ABTestDataExperiment> experimentList;
    private String groupId;
    private static final String DISK_CACHE_FILE_NAME = "abtestDiskCache";

    public ABTestData() {
        experimentList = new ArrayList<>();
    }

    /**
     * Returns null for empty text or for any parse failure, so callers must handle a null list.
     */
    public static List<ABTestDataExperiment> parseDataFromJSON(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<ABTestDataExperiment>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same pattern as the other getters: the last experiment of the category decides, and when
     * none match a fallback of null, false or 0 is returned.
     */
    public List getArray(String category, String key) {
        List<ABTestDataExperiment> list = getExperimentListByCategory(category);
        if (list != null) {
            return list.get(list.size() - 1).getArray(key);
        } else {
            return null;
        }
    }

    public boolean getBoolean(String category, String key) {
        List<ABTestDataExperiment> list = getExperimentListByCategory(category);
        if (list != null) {
            return list.get(list.size() - 1).getBoolean(key);
        } else {
            return false;
        }
    }

    public double getDouble(String category, String key) {
        List<ABTestDataExperiment> list = getExperimentListByCategory(category);
        if (list != null) {
            return list.get(list.size() - 1).getDouble(key);
        } else {
            return 0;
        }
    }

    public ABTestDataExperiment getExperimentByCategory(String category) {
        List<ABTestDataExperiment> list = getExperimentListByCategory(category);
        if (list != null) {
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    public List<ABTestDataExperiment> getExperimentList() {
        return experimentList;
    }

    /**
     * Returns null rather than an empty list when nothing matches, which lets callers take the
     * last element without a size check. Example: with entries of category home, feed and home,
     * asking for home gives the first and third entries, and the getters read the third.
     */
    public List<ABTestDataExperiment> getExperimentListByCategory(String category) {
        if (experimentList == null || category == null) {
            return null;
        }

        List<ABTestDataExperiment> list = new ArrayList<>();
        for (ABTestDataExperiment experiment : experimentList) {
            if (experiment.getCategory().equals(category)) {
                list.add(experiment);
            }
        }

        return list.size() == 0 ? null : list;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getString(String category, String key) {
        List<ABTestDataExperiment> list = getExperimentListByCategory(category);
        if (list != null) {
            return list.get(list.size() - 1).getString(key);
        } else {
            return null;
        }
    }

    /**
     * The disk cache holds only server JSON written by saveDataToDisk. When it is missing,
     * unreadable or empty, the bundled asset is used; a parse failure leaves experimentList null,
     * which lookups treat as no data.
     */
    public void loadDataFromAssetsOrDisk(Context context, String fileName) {
        // 从磁盘缓存中获取数据，没有则读取assets文件
        String diskData = null;
        try {
            diskData = StreamUtils.readText(context.openFileInput(DISK_CACHE_FILE_NAME), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String configData = TextUtils.isEmpty(diskData) ? AssetReader.readAsset(context, fileName) : diskData;
        experimentList = parseDataFromJSON(configData);
    }

    /**
     * Gives each install a stable two-digit bucket: a stored value is reused, otherwise one is
     * drawn from 0 to 99 and saved.
     */
    public void loadOrGenerateGroupId(Context context) {
        // 获取groupId
        groupId = null;
        try {
            groupId = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).getString(PARAMS_GROUP_ID, groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果手机里没有，则随机一下
        if (groupId == null) {
            int randomId = new Random().nextInt(100);
            // Pads to two digits, e.g. 7 becomes "07" and 42 stays "42".
            groupId = randomId < 10 ? "0" + randomId : String.valueOf(randomId);

            try {
                context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).edit().putString(PARAMS_GROUP_ID, groupId).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveDataToDisk(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                StreamUtils.writeText(data, context.openFileOutput(DISK_CACHE_FILE_NAME, Context.MODE_PRIVATE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread. The bundled asset is reparsed and placed first and the server
     * entries after it, so for a category present in both the server entry wins. Only a parsable
     * server payload is written to the disk cache.
     */
    public void mergeFromServerData(ABTestSettings settings, String serverData) {
        List<ABTestDataExperiment> localList = parseDataFromJSON(AssetReader.readAsset(settings.getContext(), settings.getDefaultConfigFileName()));
        List<ABTestDataExperiment> serverList = parseDataFromJSON(serverData);

        List<ABTestDataExperiment> list = new ArrayList<>();
        if (localList != null) {
            list.addAll(localList);
        }
        if (serverList != null) {
            list.addAll(serverList);
        }

        // The field is replaced with a new list rather than changed in place, so a reader already
        // holding the old list is unaffected.
        experimentList = list;

        // 缓存到磁盘中
        if (serverList != null) {
            saveDataToDisk(settings.getContext(), serverData);
        }
    }
}
