/*
 * Defines the public string constants used as storage keys, so code that writes an entry and code
 * that reads it refer to one shared value. Each value is distinct from the others. Renaming a
 * constant changes nothing at runtime, but changing a value points at a different key.
 */
package com.pridalio.android.gamebase;

public final class GamebaseStorageKeys {
    /**
     * Values are lowercase with underscores and start with the area they belong to, such as auth_,
     * purchase_, init_ or terms_.
     */
    public static final String TERMS_UPDATE_PAYLOAD = "terms_update_payload";
    public static final String AUTH_GAMEBASE_TOKEN = "auth_gamebase_token";
    public static final String AUTH_LAST_LOGGED_IN_PROVIDER = "auth_last_logged_in_provider";
    public static final String AUTH_LAST_LOGGED_IN_THIRD_IDP_CODE = "auth_last_logged_in_third_idp_code";
    public static final String DEVICE_KEY = "device_key";
    public static final String PURCHASE_ITEM_LIST_GAMEBASE_EXCEPTION = "purchase_item_list_gamebase_exception";
    public static final String GUEST_UUID = "guest_uuid";
    public static final String AUTH_LAST_LOGGED_IN_USER_ID = "auth_last_logged_in_user_id";
    public static final String AUTH_LAST_LOGGED_IN_IDP = "auth_last_logged_in_idp";
    public static final String INTERNAL_REPORT_CONFIGURATION = "internal_report_configuration";
    public static final String PURCHASE_INIT_SETTINGS = "purchase_init_settings";
    public static final String PURCHASE_INIT_ERROR_LOG = "purchase_init_error_log";
    public static final String INIT_FAILED_INITIALIZE_COUNT = "init_failed_initialize_count";
    public static final String INIT_LAST_USER_ZONE_TYPE = "init_last_user_zone_type";
    public static final String TERMS_VERSION = "terms_version";
    public static final String TERMS_SEQUENCE = "terms_sequence";
    public static final String LAUNCHING_LAST_CHECKED_NOTICE_TIME = "launching_last_checked_notice_time";
    /**
     * Unlike the others, this value uses dots as separators.
     */
    public static final String IMAGE_NOTICE_DISABLE_ID_LIST = "gamebase.imagenotice.disable.id.list";
}
