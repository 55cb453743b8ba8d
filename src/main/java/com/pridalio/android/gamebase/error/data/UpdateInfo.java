package com.pridalio.android.gamebase.error.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * What a required update offers: its message, the store URL and an optional detail page.
 */
public class UpdateInfo extends ValueObject {
    public String message;
    public String installUrl;
    public String detailUrl;

    public static UpdateInfo from(String message, String installUrl, String detailUrl) {
        UpdateInfo info = new UpdateInfo();
        info.message = message;
        info.installUrl = installUrl;
        info.detailUrl = detailUrl;
        return info;
    }

    /**
     * Reads the "updateInfo" object that the server puts in a launching error's extras; null when
     * the error carries none.
     */
    public static UpdateInfo from(GamebaseException error) {
        // A null error reads as the empty string, so it returns null the same way as a missing
        // entry.
        String json = error == null ? "" : error.getExtraString("updateInfo");
        if (json.isEmpty()) {
            return null;
        }
        // Malformed JSON also gives null instead of throwing, so callers only need a null check.
        try {
            return JsonUtil.fromJson(json, UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
