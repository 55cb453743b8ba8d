// Stand-in for the gateway's launching product (launching/getLaunching, launching/getLaunchingStatus), part of
// GatewayServer. Keeps the apps a test registers (type code, product app keys, store item ids, minimum client
// version, maintenance window, notice, market address, terms page, customer service); each answer is built from
// that state and the request's parameters (appId, clientVersion, deviceLanguage): an unknown app fails, a client
// version below the minimum gets status 300, a maintenance window that holds now 303, otherwise 200.
package com.pridalio.stubs.gateway;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchingApis {
    public static final int UNKNOWN_APP = -4000002;

    /** One registered app; tests change its fields between requests. */
    public static final class App {
        public String typeCode = "REAL";
        public String defaultLanguage = "en";
        public final Map<String, String> appKeys = new HashMap<>();
        /** store code → store's app id */
        public final Map<String, String> storeAppIds = new HashMap<>();
        public String minimumVersion;
        public String marketUrl = "market://details?id=com.pridalio.game";
        public long maintenanceBegin;
        public long maintenanceEnd;
        public String maintenanceMessage = "Under maintenance";
        public String noticeTitle;
        public String noticeMessage;
        /** IdP code → its console settings (clientId, ...), the app's "idP" */
        public final Map<String, Map<String, Object>> idPs = new HashMap<>();
        /** The terms page (launching's termsService) and the customer service (type, url, accessInfo) */
        public String termsUrl;
        public boolean showTermsFlag;
        public String csType;
        public String csUrl;
        public String csAccessInfo;
        /** The SDK's stability report settings (appKey, appKeyVersion, useFlag, logLevel ...), or none */
        public Map<String, Object> stability;
    }

    private final Map<String, App> apps = new HashMap<>();

    public static LaunchingApis install(GatewayServer server) {
        LaunchingApis apis = new LaunchingApis();
        server.register("launching", "getLaunching", call -> apis.launching(call, true));
        server.register("launching", "getLaunchingStatus", call -> apis.launching(call, false));
        return apis;
    }

    public synchronized App addApp(String appId) {
        App app = new App();
        apps.put(appId, app);
        return app;
    }

    private synchronized JSONObject launching(GatewayServer.Call call, boolean full)
            throws GatewayServer.Failure, JSONException {
        String appId = call.parameters.optString("appId");
        App app = apps.get(appId);
        if (app == null) {
            throw new GatewayServer.Failure(UNKNOWN_APP, "Not registered app: '" + appId + "'");
        }
        long now = System.currentTimeMillis();
        JSONObject status = new JSONObject();
        JSONObject launching = new JSONObject().put("status", status);
        if (app.minimumVersion != null
                && compareVersions(call.parameters.optString("clientVersion"), app.minimumVersion) < 0) {
            status.put("code", 300).put("message", "UPDATE_REQUIRED");
        } else if (app.maintenanceBegin <= now && now < app.maintenanceEnd) {
            status.put("code", 303).put("message", "INSPECTING_SERVICE");
            launching.put("maintenance", new JSONObject().put("message", app.maintenanceMessage)
                .put("pageTypeCode", "DEFAULT").put("hideDate", false)
                .put("beginDate", isoDate(app.maintenanceBegin)).put("endDate", isoDate(app.maintenanceEnd)));
        } else {
            status.put("code", 200).put("message", "NORMAL");
        }
        if (!full) {
            return new JSONObject().put("launching", launching);
        }
        launching.put("app", new JSONObject().put("typeCode", app.typeCode)
            .put("language", new JSONObject().put("deviceLanguage", call.parameters.optString("deviceLanguage"))
                .put("defaultLanguage", app.defaultLanguage))
            .put("install", new JSONObject().put("url", app.marketUrl))
            .put("loginUrls", new JSONObject().put("gamebaseUrl", "https://gamebase.invalid/" + appId))
            .put("idP", new JSONObject(app.idPs))
            .put("termsService", new JSONObject().put("termsUrl", app.termsUrl).put("showTermsFlag", app.showTermsFlag))
            .put("customerService", new JSONObject().put("type", app.csType).put("url", app.csUrl)
                .put("accessInfo", app.csAccessInfo)));
        if (app.noticeMessage != null) {
            launching.put("notice", new JSONObject().put("title", app.noticeTitle).put("message", app.noticeMessage));
        }
        if (app.stability != null) {
            launching.put("tcgbClient", new JSONObject().put("stability", new JSONObject(app.stability)));
        }
        JSONObject products = new JSONObject();
        for (Map.Entry<String, String> key : app.appKeys.entrySet()) {
            products.put(key.getKey(), new JSONObject().put("appKey", key.getValue()));
        }
        JSONArray iap = new JSONArray();
        for (Map.Entry<String, String> store : app.storeAppIds.entrySet()) {
            iap.put(new JSONObject().put("storeCode", store.getKey()).put("id", store.getValue())
                .put("storeAppId", store.getValue()).put("name", store.getKey()));
        }
        return new JSONObject().put("launching", launching).put("tcProduct", products).put("tcIap", iap);
    }

    private static String isoDate(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
