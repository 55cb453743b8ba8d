// Stand-in for the gateway's presence product (presence/heartbeat), part of GatewayServer. Judges each heartbeat
// by the member state AuthApis keeps: a token that AuthApis no longer holds, or one a test revoked (a session the
// server ended), gets INVALID_TOKEN; a user that no longer exists INVALID_MEMBER; a banned user BANNED_MEMBER.
// Otherwise it keeps the user's last heartbeat time.
package com.pridalio.stubs.gateway;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PresenceApis {
    private final AuthApis auth;
    private final Set<String> revokedTokens = new HashSet<>();
    /** userId → time of its last accepted heartbeat */
    private final Map<String, Long> lastHeartbeats = new HashMap<>();

    private PresenceApis(AuthApis auth) {
        this.auth = auth;
    }

    public static PresenceApis install(GatewayServer server, AuthApis auth) {
        PresenceApis apis = new PresenceApis(auth);
        server.register("presence", "heartbeat", apis::heartbeat);
        return apis;
    }

    /** Ends the session of this access token on the server side. */
    public synchronized void revoke(String accessToken) {
        revokedTokens.add(accessToken);
    }

    public synchronized Long getLastHeartbeat(String userId) {
        return lastHeartbeats.get(userId);
    }

    private synchronized JSONObject heartbeat(GatewayServer.Call call) throws GatewayServer.Failure {
        String userId = call.payload.optString("userId");
        String token = call.headers.optString("X-TCGB-Access-Token");
        if (revokedTokens.contains(token) || !userId.equals(auth.getTokenUser(token))) {
            throw new GatewayServer.Failure(AuthApis.INVALID_TOKEN, "The session of user " + userId + " has ended");
        }
        AuthApis.User user = auth.getUser(userId);
        if (user == null) {
            throw new GatewayServer.Failure(AuthApis.INVALID_MEMBER, "No member " + userId);
        }
        if (user.banMessage != null) {
            throw new GatewayServer.Failure(AuthApis.BANNED_MEMBER, user.banMessage);
        }
        lastHeartbeats.put(userId, System.currentTimeMillis());
        return new JSONObject();
    }
}
