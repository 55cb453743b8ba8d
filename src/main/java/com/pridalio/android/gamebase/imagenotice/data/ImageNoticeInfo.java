/*
 * Value object for image-notice data: a domain, a footer height and a list of pages. Each page has
 * an id, click type and scheme, theme, path and image width and height. from parses a JSON string
 * into this shape through ValueObject.fromJson, and returns null instead of throwing.
 */
package com.pridalio.android.gamebase.imagenotice.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.util.StringUtil;

import java.util.List;

public class ImageNoticeInfo extends ValueObject {
    public String domain;

    public int footerHeight;

    public List<PageInfo> pageList;

    public static class PageInfo {
        public long imageNoticeId;
        public String clickType;
        public String clickScheme;
        public String theme;
        public String path;
        public ImageInfo imageInfo;
    }

    public static class ImageInfo {
        public int width;
        public int height;
    }

    public static ImageNoticeInfo from(String json) {
        // Null or empty input returns null without any parse attempt.
        if (StringUtil.isNullOrEmpty(json)) {
            return null;
        }

        try {
            return ImageNoticeInfo.fromJson(json, ImageNoticeInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
