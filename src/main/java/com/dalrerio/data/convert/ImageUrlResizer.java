/*
 * Rewrites an image URL on one known host, over http or https, by inserting the path
 * imageView/{size}/{size}/ right after the host prefix; the {size} placeholders stay literal.
 */
package com.dalrerio.data.convert;

import com.dalrerio.log.Logger;

/*
在域名前缀后插入尺寸路径
 */
public class ImageUrlResizer {
    private static final String PREFIX_HTTP = "http://images.example/";
    private static final String PREFIX_HTTPS = "https://images.example/";
    private static final int HTTP_PREFIX_LENGTH = PREFIX_HTTP.length();
    private static final int HTTPS_PREFIX_LENGTH = PREFIX_HTTPS.length();

    public static String resize(String origin) {
        if (origin == null) {
            return "";
        }
        if (origin.startsWith(PREFIX_HTTP)) {
            return new StringBuilder(origin).insert(HTTP_PREFIX_LENGTH,
                    "imageView/{size}/{size}/").toString();
        } else if (origin.startsWith(PREFIX_HTTPS)) {
            return new StringBuilder(origin).insert(HTTPS_PREFIX_LENGTH,
                    "imageView/{size}/{size}/").toString();
        } else {
            Logger.error("ImgUrlCoder", "bad origin " + origin);
            return null;
        }
    }
}
