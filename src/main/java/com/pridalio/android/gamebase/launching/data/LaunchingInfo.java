/*
 * Read-only view of launching data, organized as nested private holders that the getters walk:
 * Launching with its App details, TcProduct app keys, a list of TcIapInfo entries and a
 * tcLaunching string. Most nested holders start as default instances, so getters chaining through
 * launching.app reach them without null checks. The notice, loginUrls, the tcIap list, tcLaunching
 * and each TcProduct entry start out null. The getters that touch notice, tcIap or TcProduct
 * entries check for null and fall back to false, "" or an empty map.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link LaunchingInfo} contains information to be able to run the game normally.
 * It's includes information from GB server side
 * and information from TcgbClient.
 */
public class LaunchingInfo extends ValueObject {
    /**
     * Source-retained string set that lets lint limit the argument of getAppKey to the four
     * product constants below; nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TCPRODUCT_TYPE_GAMEBASE, TCPRODUCT_TYPE_TCLAUNCHING, TCPRODUCT_TYPE_IAP, TCPRODUCT_TYPE_PUSH})
    public @interface TcProductType {
    }

    public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";
    public static final String TCPRODUCT_TYPE_IAP = "iap";
    public static final String TCPRODUCT_TYPE_PUSH = "push";

    public static final String APP_TYPE_CODE_REAL = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";

    public LaunchingStatus getStatus() {
        return launching.status;
    }

    /**
     * Launching.notice has no default instance, so this returns null until it is set;
     * hasNoticeInfo tests the same field.
     */
    @Nullable
    public LaunchingNoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    public LaunchingTcgbClient getTcgbClient() {
        return launching.tcgbClient;
    }

    public String getTcLaunching() {
        return tcLaunching;
    }

    /**
     * customerService always has a default instance, but its type, accessInfo and url strings stay
     * null unless they are set.
     */
    public String getCsType() {
        return launching.app.customerService.type;
    }

    public boolean hasNoticeInfo() {
        return (launching.notice != null);
    }

    public String getCsInfo() {
        return launching.app.customerService.accessInfo;
    }

    public String getCsUrl() {
        return launching.app.customerService.url;
    }

    public String getDeviceLanguageCodeFromLaunching() {
        return launching.app.language.deviceLanguage;
    }

    public String getDefaultLanguageCodeFromLaunching() {
        return launching.app.language.defaultLanguage;
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    /**
     * Returns the map held by this object, not a copy, so a caller's changes to it change this
     * object's idP data.
     */
    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    /**
     * Map.get gives null for a provider that has no entry.
     */
    public Object getIdpInfo(String provider) {
        return launching.app.idP.get(provider);
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public String getForceUpdateDetailUrl() {
        return launching.app.install.detailUrl;
    }

    /**
     * Compares store codes without regard to case and returns the first match, so "gg" matches
     * storeCode "GG"; gives "" when tcIap is null, empty or has no match.
     */
    public String getIapId(String store) {
        if (tcIap != null) {
            for (TcIapInfo iap : tcIap) {
                if (iap.storeCode.equalsIgnoreCase(store)) {
                    return iap.id;
                }
            }
        }
        return "";
    }

    /**
     * Builds a fresh map keyed by the exact storeCode and skips entries whose storeCode or id is
     * null or empty. With duplicate store codes, the later entry replaces the earlier one.
     */
    public Map<String, String> getIapIdMap() {
        Map<String, String> iapIdMap = new HashMap<>();
        if (tcIap != null && !tcIap.isEmpty()) {
            for (TcIapInfo iap : tcIap) {
                if (iap.storeCode != null && !iap.storeCode.equals("")) {
                    if (iap.id != null && !iap.id.equals("")) {
                        iapIdMap.put(iap.storeCode, iap.id);
                    }
                }
            }
        }

        return iapIdMap;
    }

    /**
     * Matches type without regard to case, so "IAP" selects tcProduct.iap. When the matching
     * product entry is null, or type matches none of the four constants, every branch falls
     * through and the result is "".
     */
    public String getAppKey(@TcProductType String type) {
        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE)) {
            if (tcProduct.gamebase != null) {
                return tcProduct.gamebase.appKey;
            }
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING)) {
            if (tcProduct.tcLaunching != null) {
                return tcProduct.tcLaunching.appKey;
            }
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_IAP)) {
            if (tcProduct.iap != null) {
                return tcProduct.iap.appKey;
            }
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH)) {
            if (tcProduct.push != null) {
                return tcProduct.push.appKey;
            }
        }
        return "";
    }

    public String getGamebaseUrl() {
        return launching.app.loginUrls.gamebaseUrl;
    }

    public String getAppServerAddress() {
        return launching.app.accessInfo.serverAddress;
    }

    public boolean getShowTermsFlag() {
        return launching.app.termsService.showTermsFlag;
    }

    public String getTermsUrl() {
        return launching.app.termsService.termsUrl;
    }

    /**
     * Replaces the status object in place, so later calls to getStatus return the new value.
     */
    @Deprecated
    public void setStatus(LaunchingStatus status) {
        launching.status = status;
    }



    /**
     * These defaults keep getters such as getCsUrl and getMarketUrl from hitting null, as long as
     * the holders are not replaced.
     */
    Launching launching = new Launching();
    TcProduct tcProduct = new TcProduct();
    /**
     * Null until set; both getIapId and getIapIdMap check it before they iterate.
     */
    List<TcIapInfo> tcIap;
    String tcLaunching;
    private static final class Launching {
        LaunchingStatus status = new LaunchingStatus();
        LaunchingNoticeInfo notice;
        App app = new App();
        LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();
        LaunchingTcgbClient tcgbClient = new LaunchingTcgbClient();
        private static final class App {
            /**
             * Defaults to "" rather than null, so getAppTypeCode returns an empty string when no
             * type code is set.
             */
            String typeCode = "";
            AccessInfo accessInfo = new AccessInfo();
            RelatedUrls relatedUrls = new RelatedUrls();
            Install install = new Install();
            Map<String, Object> idP = new HashMap<>();
            Language language = new Language();
            CustomerService customerService = new CustomerService();
            /**
             * Unlike the other App holders, loginUrls has no default instance, and getGamebaseUrl
             * reads it directly.
             */
            LoginUrls loginUrls;
            TermsService termsService = new TermsService();

            private static final class AccessInfo {
                public String csInfo;
                public String serverAddress;
            }
            private static final class RelatedUrls {
                public String punishRuleUrl;
                public String termsUrl;
                public String csUrl;
                public String personalInfoCollectionUrl;
            }
            private static final class Install {
                public String detailUrl;
                public String url;
            }
            private static final class Language {
                public String deviceLanguage;
                public String defaultLanguage;
            }
            private static final class CustomerService {
                public String type;
                public String accessInfo;
                public String url;
            }
            private static final class LoginUrls {
                public String gamebaseUrl;
            }
            private static final class TermsService {
                public String termsUrl;
                public boolean showTermsFlag;
            }
        }
    }
    /**
     * Each product entry starts as null, and getAppKey checks the matching one before it reads
     * appKey.
     */
    private static final class TcProduct {
        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo iap;
        TcProductAppKeyInfo push;
        private static final class TcProductAppKeyInfo {
            String appKey;
        }
    }
    private static final class TcIapInfo {
        String storeAppId;
        String id;
        String storeCode;
        String name;
    }
}
