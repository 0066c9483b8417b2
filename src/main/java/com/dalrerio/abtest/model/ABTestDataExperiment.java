/*
 * Holds one experiment as parsed by Gson: a category and a map of raw values. Its typed getters
 * return null, false or 0 when a key is missing or holds another type.
 */
package com.dalrerio.abtest.model;

import java.util.List;
import java.util.Map;

/**
 * 一个实验的数据
 */

public class ABTestDataExperiment {
    private String category;
    private Map<String, Object> data;

    /**
     * Returns the stored list itself, so changing it changes this experiment's data.
     */
    public List getArray(String key) {
        Object value = data.get(key);
        if (value != null && value instanceof List) {
            return ((List) value);
        } else {
            return null;
        }
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        if (value != null && value instanceof Boolean) {
            return (boolean) value;
        } else {
            return false;
        }
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public double getDouble(String key) {
        Object value = data.get(key);
        if (value != null && value instanceof Number) {
            return (double) value;
        } else {
            return 0;
        }
    }

    public String getString(String key) {
        Object value = data.get(key);
        if (value != null && value instanceof String) {
            return (String) value;
        } else {
            return null;
        }
    }
}
