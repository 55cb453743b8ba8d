/*
 * Guards the public terms calls: each method checks initialization, then the TermsController, then
 * its arguments, in that order, and stops at the first failure. A failure is logged and, when a
 * callback is given, reported with a GamebaseError built from this class name, a code and the log
 * text; the initialization and controller checks use code 1, the argument checks code 3. Only when
 * every check passes is the call forwarded to the controller.
 */
package com.pridalio.android.gamebase.terms;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

public class GamebaseTermsNullChecker {

    /**
     * 초기화 여부와 인자를 확인한 뒤 약관 창을 띄운다.
     */
    public static void showTerms(
            boolean mIsInitSuccess, TermsController mGamebaseTerms, Activity currentActivity, GamebaseTermsConfiguration configuration, GamebaseDataCallback<GamebaseDataContainer> callback) {
        // The data slot is null on each failure path in this method, so the caller gets either
        // data from the controller or an exception from these checks.
        if (mIsInitSuccess == false) {
            String extra = "Gamebase is not initialized. Please initialize Gamebase first.";
            Logger.w("GamebaseTermsNullChecker", extra);

            // A null callback is allowed; the failure is then only logged.
            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(null, e);
            }
            return;
        }

        if (mGamebaseTerms == null) {
            String extra = "'terms' is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(null, e);
            }
            return;
        }

        // The configuration is not checked and may reach the controller as null.
        if (currentActivity == null) {
            String extra = "activity is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, extra);
                callback.onCallback(null, e);
            }
            return;
        }

        // The caller's callback goes to the controller as is, unlike queryTerms and updateTerms,
        // which wrap theirs in a null-guarding lambda.
        mGamebaseTerms.showTermsView(currentActivity, configuration, callback);
    }

    /**
     * Lets the controller always receive a non-null callback while the caller's own may be null,
     * in which case the result is dropped.
     */
    private static void notifyQueryResult(GamebaseDataCallback<GamebaseQueryTermsResult> callback, GamebaseQueryTermsResult result, GamebaseException e) {
        if (callback != null) {
            callback.onCallback(result, e);
        }
    }

    /**
     * Same guard for callbacks that carry only an error.
     */
    private static void notifyResult(GamebaseCallback callback, GamebaseException e) {
        if (callback != null) {
            callback.onCallback(e);
        }
    }

    /**
     * 약관 정보를 조회한다.<br>
     *
     * @param callback 결과 콜백 {@link GamebaseDataCallback}
     */
    public static void queryTerms(boolean mIsInitSuccess, TermsController mGamebaseTerms, GamebaseDataCallback<GamebaseQueryTermsResult> callback) {

        // Same first two checks and codes as showTerms; there is no argument beyond the callback
        // to validate.
        if (mIsInitSuccess == false) {
            String extra = "Gamebase is not initialized. Please initialize Gamebase first.";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(null, e);
            }
            return;
        }

        if (mGamebaseTerms == null) {
            String extra = "'terms' is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(null, e);
            }
            return;
        }

        // Result and error from the controller are relayed unchanged.
        mGamebaseTerms.queryTerms((result, e) -> notifyQueryResult(callback, result, e));
    }

    /**
     * 약관 동의 상태를 업데이트한다.<br>
     * 파라미터에 대한 상세 정보는 {@link GamebaseUpdateTermsConfiguration}을 확인 바람.<br>
     *
     * @param configuration 약관 업데이트 정보 {@link GamebaseUpdateTermsConfiguration}
     * @param callback      결과 콜백 {@link GamebaseCallback}
     */
    public static void updateTerms(boolean mIsInitSuccess, TermsController mGamebaseTerms, GamebaseUpdateTermsConfiguration configuration, GamebaseCallback callback) {
        if (mIsInitSuccess == false) {
            String extra = "Gamebase is not initialized. Please initialize Gamebase first.";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(e);
            }
            return;
        }

        if (mGamebaseTerms == null) {
            String extra = "'terms' is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, extra);
                callback.onCallback(e);
            }
            return;
        }

        // Argument checks run in order and report only the first failure: null configuration, then
        // termsSeq, termsVersion and contents.
        if (configuration == null) {
            String extra = "'GamebaseUpdateTermsConfiguration' is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, extra);
                callback.onCallback(e);
            }
            return;
        }

        // Zero is accepted; for example termsSeq -1 fails here with code 3, while 0 goes on to the
        // version check.
        if (configuration.getTermsSeq() < 0) {
            String extra = "'termsSeq' < 0";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, extra);
                callback.onCallback(e);
            }
            return;
        }

        // Rejects a version that StringUtil.isNullOrEmpty judges null or empty.
        if (StringUtil.isNullOrEmpty(configuration.getTermsVersion())) {
            String extra = "'termsVersion' is null or empty";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, extra);
                callback.onCallback(e);
            }
            return;
        }

        // A null list fails the first test, so size is read only on a non-null list; a list of one
        // item passes.
        if (configuration.getContents() == null || configuration.getContents().size() < 1) {
            String extra = "The list of 'contents' is null or empty.";
            Logger.w("GamebaseTermsNullChecker", extra);

            if (callback != null) {
                GamebaseException e = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, extra);
                callback.onCallback(e);
            }
            return;
        }

        // The checked values are read again from the configuration and passed as separate
        // arguments, with the callback wrapped by notifyResult.
        mGamebaseTerms.updateTerms(configuration.getTermsSeq(), configuration.getTermsVersion(), configuration.getContents(),
                (e) -> notifyResult(callback, e)
        );
    }

    /**
     * 약관 컨트롤러가 없으면 false를, 있으면 그 상태를 반환한다.
     */
    public static boolean isTermsAvailable(TermsController mGamebaseTerms) {
        // Returns false without any controller call when it is missing, so a missing controller
        // and a false controller state look the same to the caller.
        if (mGamebaseTerms == null) {
            String extra = "'terms' is null";
            Logger.w("GamebaseTermsNullChecker", extra);

            return false;
        }

        // Otherwise the answer is the controller's isWebViewShown value.
        return mGamebaseTerms.isWebViewShown();
    }
}
