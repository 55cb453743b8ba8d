package com.pridalio.android.gamebase.base;

/**
 * Base of the SDK's data objects: they are read from and written to JSON through Gson, and print as
 * their JSON.
 */
public abstract class ValueObject {

    /**
     * Exceptions are not caught here; BanInfo.from and ShortTermTicketInfo.fromJson catch them and
     * return null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtil.fromJson(json, classOfT);
    }

    /**
     * Null when the object cannot be written.
     */
    public String toJsonString() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Null when writing fails, so string concatenation then prints "null".
        return toJsonString();
    }
}
