/*
 * Carries init options through chained setters that each return this. Context and default config
 * file name are required; the debug flag picks the test endpoint, and the listener is optional,
 * with null meaning no callbacks.
 */
package com.dalrerio.abtest.model;

import android.content.Context;

import com.dalrerio.abtest.ABTestManager.InitListener;

/**
 * 设置参数
 */

public class ABTestSettings {
    private Context context;
    private String defaultConfigFileName;
    private boolean isDebug;
    private InitListener initListener;

    /**
     * Checks only for null, so an empty file name passes.
     */
    public boolean checkNecessaryParams() {
        return context != null && defaultConfigFileName != null;
    }

    public Context getContext() {
        return context;
    }

    public String getDefaultConfigFileName() {
        return defaultConfigFileName;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public ABTestSettings setContext(Context context) {
        this.context = context;
        return this;
    }

    public ABTestSettings setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public ABTestSettings setDefaultConfigFileName(String fileName) {
        defaultConfigFileName = fileName;
        return this;
    }

    public ABTestSettings setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }
}
