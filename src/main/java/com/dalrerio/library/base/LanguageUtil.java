/*
 * Returns the language code of the context's current resource configuration.
 */
package com.dalrerio.library.base;

import android.content.Context;

public class LanguageUtil {
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
