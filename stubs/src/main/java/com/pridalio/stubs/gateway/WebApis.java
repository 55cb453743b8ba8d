// Stand-in for the gateway's web-page APIs, part of GatewayServer: the terms service (tos/queryTerms,
// tos/updateTerms), the image notices (launching/getImageNotices) and short-term tickets
// (gateway/issueShortTermTicket, gateway/issueShortTermTicketWithoutLogin). It keeps the terms a test puts and each
// user's agreements, the image notices a test adds, and the tickets it issued. Agreements and tickets with a login go
// only to the user whose session token (AuthApis) comes with the request.
package com.pridalio.stubs.gateway;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApis {
    public static final int NO_TERMS = -4040701;
    public static final int WRONG_TERMS = -4000701;

    /** The terms in force; tests fill it through putTerms and addContent. */
    public static final class Terms {
        public final int termsSeq;
        public final String termsVersion;
        public final String termsCountryType;
        /** termsContentSeq → {name, required, detailPageUrl} */
        final Map<Integer, JSONObject> contents = new LinkedHashMap<>();

        Terms(int termsSeq, String termsVersion, String termsCountryType) {
            this.termsSeq = termsSeq;
            this.termsVersion = termsVersion;
            this.termsCountryType = termsCountryType;
        }

        public Terms addContent(int termsContentSeq, String name, boolean required) throws JSONException {
            contents.put(termsContentSeq, new JSONObject().put("termsContentSeq", termsContentSeq).put("name", name)
                .put("required", required).put("agreePush", "NONE").put("node1DepthPosition", contents.size() + 1)
                .put("node2DepthPosition", -1).put("detailPageUrl", "http://127.0.0.1/terms/" + termsContentSeq));
            return this;
        }
    }

    /** An issued ticket: who it is for, why, and until when (ms). */
    public static final class Ticket {
        public final String userId;
        public final String purpose;
        public final long expirationDate;

        Ticket(String userId, String purpose, long expirationDate) {
            this.userId = userId;
            this.purpose = purpose;
            this.expirationDate = expirationDate;
        }
    }

    private final AuthApis auth;
    private final SecureRandom random = new SecureRandom();
    private Terms terms;
    /** userId → termsContentSeq → agreed */
    private final Map<String, Map<Integer, Boolean>> agreements = new HashMap<>();
    private final List<JSONObject> imageNotices = new ArrayList<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    /** Where the image notice pages are served, e.g. "http://127.0.0.1:8080". */
    public String imageNoticeDomain = "http://127.0.0.1";
    public int imageNoticeFooterHeight = 40;

    private WebApis(AuthApis auth) {
        this.auth = auth;
    }

    /** auth: the member APIs whose session tokens identify the user. */
    public static WebApis install(GatewayServer server, AuthApis auth) {
        WebApis apis = new WebApis(auth);
        server.register("tos", "queryTerms", apis::queryTerms);
        server.register("tos", "updateTerms", apis::updateTerms);
        server.register("launching", "getImageNotices", apis::getImageNotices);
        server.register("gateway", "issueShortTermTicket", call -> apis.issueTicket(call, true));
        server.register("gateway", "issueShortTermTicketWithoutLogin", call -> apis.issueTicket(call, false));
        return apis;
    }

    public synchronized Terms putTerms(int termsSeq, String termsVersion, String termsCountryType) {
        terms = new Terms(termsSeq, termsVersion, termsCountryType);
        return terms;
    }

    /** Whether the user agreed to a content of the terms (null: never answered). */
    public synchronized Boolean getAgreement(String userId, int termsContentSeq) {
        Map<Integer, Boolean> agreed = agreements.get(userId);
        return agreed == null ? null : agreed.get(termsContentSeq);
    }

    /** An image notice page at imageNoticeDomain + path; clickType "openUrl" or "custom" with its clickScheme. */
    public synchronized void addImageNotice(long imageNoticeId, String path, String clickType, String clickScheme)
            throws JSONException {
        imageNotices.add(new JSONObject().put("imageNoticeId", imageNoticeId).put("path", path)
            .put("clickType", clickType).put("clickScheme", clickScheme).put("theme", "DARK")
            .put("imageInfo", new JSONObject().put("width", 600).put("height", 800)));
    }

    public synchronized Ticket getTicket(String ticket) {
        return tickets.get(ticket);
    }

    private synchronized JSONObject queryTerms(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        if (terms == null) {
            throw new GatewayServer.Failure(NO_TERMS, "No terms");
        }
        Map<Integer, Boolean> agreed = agreements.get(call.parameters.optString("userId"));
        JSONArray contents = new JSONArray();
        for (JSONObject content : terms.contents.values()) {
            Boolean answer = agreed == null ? null : agreed.get(content.getInt("termsContentSeq"));
            contents.put(new JSONObject(content.toString()).put("agreed", answer != null && answer));
        }
        return new JSONObject().put("terms", new JSONObject().put("termsSeq", terms.termsSeq)
            .put("termsVersion", terms.termsVersion).put("termsCountryType", terms.termsCountryType)
            .put("contents", contents));
    }

    private synchronized JSONObject updateTerms(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        String userId = sessionUser(call);
        if (terms == null || call.parameters.optInt("termsSeq", -1) != terms.termsSeq) {
            throw new GatewayServer.Failure(WRONG_TERMS, "Not the terms in force: " + call.parameters.opt("termsSeq"));
        }
        JSONArray contents = call.payload.optJSONArray("contents");
        Map<Integer, Boolean> answers = new HashMap<>();
        for (int i = 0; contents != null && i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            int seq = content.optInt("termsContentSeq", -1);
            if (!terms.contents.containsKey(seq)) {
                throw new GatewayServer.Failure(WRONG_TERMS, "No terms content " + seq);
            }
            answers.put(seq, content.optBoolean("agreed"));
        }
        agreements.computeIfAbsent(userId, id -> new HashMap<>()).putAll(answers);
        return new JSONObject();
    }

    private synchronized JSONObject getImageNotices(GatewayServer.Call call) throws JSONException {
        JSONArray pages = new JSONArray();
        for (JSONObject notice : imageNotices) {
            pages.put(new JSONObject(notice.toString()));
        }
        return new JSONObject().put("imageNoticeWeb", new JSONObject().put("domain", imageNoticeDomain)
            .put("footerHeight", imageNoticeFooterHeight).put("pageList", pages));
    }

    private synchronized JSONObject issueTicket(GatewayServer.Call call, boolean login)
            throws GatewayServer.Failure, JSONException {
        String userId = login ? sessionUser(call) : call.parameters.optString("userId");
        String purpose = call.parameters.optString("purpose");
        if (userId.isEmpty() || purpose.isEmpty()) {
            throw new GatewayServer.Failure(AuthApis.INVALID_PARAMETER, "userId and purpose are needed");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder ticket = new StringBuilder();
        for (byte b : bytes) {
            ticket.append(String.format("%02x", b));
        }
        long minutes = call.parameters.optLong("expiresIn", 10);
        tickets.put(ticket.toString(), new Ticket(userId, purpose, System.currentTimeMillis() + minutes * 60_000));
        return new JSONObject().put("ticket", ticket.toString());
    }

    /** The request's userId, when its session token belongs to that user. */
    private String sessionUser(GatewayServer.Call call) throws GatewayServer.Failure {
        String userId = call.parameters.optString("userId");
        String tokenUser = auth.getTokenUser(call.headers.optString("X-TCGB-Access-Token"));
        if (userId.isEmpty() || !userId.equals(tokenUser)) {
            throw new GatewayServer.Failure(AuthApis.INVALID_TOKEN, "The session token is not " + userId + "'s");
        }
        return userId;
    }
}
