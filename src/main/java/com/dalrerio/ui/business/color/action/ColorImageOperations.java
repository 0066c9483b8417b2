/*
 * Declares the actions that can be run on one colouring work, each keyed by its image id.
 */
package com.dalrerio.ui.business.color.action;

import android.app.Activity;

public interface ColorImageOperations {

    void share(Activity activity, String imgId);

    void delete(String imgId);

    void edit(String imgId, String from);

    void saveToGallery(String imgId);

    void restart(String imgId, String from);
}
