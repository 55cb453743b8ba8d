package com.pridalio.android.gamebase.base.constants;

/**
 * Gamebase error codes
 *
 */
public class GamebaseCodes {
    /**
     * Mapping error codes take the consecutive values 38290 to 38294. Keep any new code inside
     * this block so that the values stay distinct from the other groups.
     */
    public static class MappingErrorCodes {
        public static final int MAPPING_CONFLICT = 38290;

        /**
         * The information to be deleted in the account mapping to change does not exist.
         */
        public static final int MAPPING_NOT_FOUND = 38291;

        public static final int MAPPING_LIMIT_EXCEEDED = 38292;

        /**
         * User already has mapping account.
         */
        public static final int MAPPING_ALREADY_EXISTS = 38293;

        public static final int MAPPING_INVALID_STATE = 38294;
    }

    /**
     * Push codes use a six-digit range, separate from the five-digit account and login codes.
     */
    public static class PushErrorCodes {
        /**
         * Push send failed due to unknown error
         */
        public static final int PUSH_FAILED = 109001;
    }

    public static class LoginErrorCodes {
        public static final int LOGIN_REQUIRED = 38600;
        public static final int LOGIN_EXPIRED = 38601;
    }

    /**
     * CODE_UNKNOWN is -1, so it can never collide with the positive codes defined in these
     * classes.
     */
    public static class ResultCodes {
        /**
         * Unknown Error.
         */
        public static final int CODE_SYSTEM_ERROR = 64206;

        /**
         * Success
         */
        public static final int CODE_SUCCESS = 1000;

        /**
         * Cancelled
         */
        public static final int CODE_CANCELED = 1001;

        /**
         * Request timeout.
         */
        public static final int CODE_TIMEOUT = 41750;

        /**
         * Third idP or Gamebase server error
         */
        public static final int CODE_PROVIDER_ERROR = 38500;

        /**
         * Invalid Argument Exception.<br>
         * Pass in an invalid parameter.
         */
        public static final int CODE_INVALID_ARGUMENT = 38501;

        /**
         * Not logged in
         */
        public static final int CODE_NOT_LOGGED_IN = 38502;

        /**
         * Not support
         */
        public static final int CODE_NOT_SUPPORTED = 38503;

        /**
         * Unknown
         */
        public static final int CODE_UNKNOWN = -1;
    }
}
