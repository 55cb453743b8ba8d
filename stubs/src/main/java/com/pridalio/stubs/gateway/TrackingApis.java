// Stand-in for the gateway's analytics product (tracking/setGameUserData, tracking/setLevelUpData,
// tracking/completePurchase), part of GatewayServer. Keeps, per user, the last user data (userMetaData)
// and each level-up and completed payment seq the requests carry; a request whose access token the auth
// handler (AuthApis) does not hold for its user id fails.
package com.pridalio.stubs.gateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingApis {
    public static final int INVALID_USER = -4000301;

    /** What the server knows of one user. */
    public static final class User {
        public JSONObject userMetaData;
        public final List<JSONObject> levelUps = new ArrayList<>();
        public final List<String> completedPaymentSeqs = new ArrayList<>();
    }

    private final Map<String, User> users = new HashMap<>();
    private final AuthApis auth;

    private TrackingApis(AuthApis auth) {
        this.auth = auth;
    }

    public static TrackingApis install(GatewayServer server, AuthApis auth) {
        TrackingApis apis = new TrackingApis(auth);
        server.register("tracking", "setGameUserData", call -> apis.track(call, null));
        server.register("tracking", "setLevelUpData", call -> apis.track(call, "levelUpData"));
        server.register("tracking", "completePurchase", call -> apis.track(call, "paymentSeq"));
        return apis;
    }

    /** The user's record, or null when no request came for the user. */
    public synchronized User getUser(String userId) {
        return users.get(userId);
    }

    private synchronized JSONObject track(GatewayServer.Call call, String key)
            throws GatewayServer.Failure, JSONException {
        String userId = call.parameters.optString("userId");
        if (!userId.equals(auth.getTokenUser(call.headers.optString("X-TCGB-Access-Token")))) {
            throw new GatewayServer.Failure(INVALID_USER, "Invalid user: '" + userId + "'");
        }
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            users.put(userId, user);
        }
        if (call.payload.has("userMetaData")) {
            user.userMetaData = call.payload.getJSONObject("userMetaData");
        }
        if ("levelUpData".equals(key)) {
            user.levelUps.add(call.payload.getJSONObject(key));
        } else if ("paymentSeq".equals(key)) {
            user.completedPaymentSeqs.add(call.payload.getString(key));
        }
        return new JSONObject();
    }
}
