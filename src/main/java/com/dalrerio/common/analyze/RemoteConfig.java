/*
 * Holds string keys: experiment names in BI, and Firebase keys for daily push content whose names
 * end with AppUtils.getId(), computed once when Firebase is initialized.
 */
package com.dalrerio.common.analyze;

import com.dalrerio.library.base.AppUtils;

public class RemoteConfig {
    public interface BI {
        String IMAGE_TEST_V1 = "image_test_v1";
        String FIRSTSIX_TEST = "firstsix_test";
        String FBBANNER_TEST = "fbbanner_test";
    }

    public interface Firebase {
        String DAILY_PUSH_CONTENT_JSON = "daily_push_content_json_" + AppUtils.getId();
        String DAILY_PUSH_NEW_JSON = "daily_push_new_json_" + AppUtils.getId();
    }
}
