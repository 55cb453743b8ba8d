package com.pridalio.android.gamebase.base.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * AuthProvider의 사용자 계정 정보를 담는 클래스.
 *
 */
public abstract class AuthProviderProfile {
    /**
     * 사용자 계정 정보 데이터베이스이다.
     */
    public final Map<String, Object> attributes;

    /**
     * 기본 생성자
     */
    public AuthProviderProfile() {
        // This constructor creates a mutable map, so put and putAll work on it.
        attributes = new HashMap<>();
    }

    /**
     * 사용자 계정 정보 데이터베이스가 추가된 생성자
     *
     * @param attributes 사용자 계정 정보 데이터베이스
     */
    public AuthProviderProfile(final Map<String, Object> attributes) {
        // The given map is stored as is. put and putAll write into the caller's map, and a null
        // map makes get and put throw.
        this.attributes = attributes;
    }

    /**
     * Object 타입을 json을 거쳐 사용자 계정 정보 데이터베이스로 변환하는 생성자이다.
     */
    public AuthProviderProfile(final Object obj) {
        // The object goes through a Gson round trip to become a map. Gson maps JSON numbers to
        // Double, so an int field comes back as, for example, 3.0. A null obj serializes to
        // "null", which parses back to a null map.
        Map<String, Object> parsedAttributes = null;
        try {
            Gson gson = new GsonBuilder().create();
            final String json = gson.toJson(obj);

            parsedAttributes = gson.fromJson(json, Map.class);
        } catch (final Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e.toString());
            parsedAttributes = new HashMap<>();
        } finally {
            // Assigning in finally sets the final field exactly once, on both the success path and
            // the failure path.
            attributes = parsedAttributes;
        }
    }

    /**
     * AuthProvider의 사용자 계정 아이디를 반환한다.
     *
     * @return AuthProvider의 사용자 계정 아이디
     */
    public abstract String getUserId();

    /**
     * 사용자 계정 정보 데이터베이스 key 값에 해당하는 Object를 반환한다.
     *
     * @param key 사용자 계정 정보 데이터베이스의 key
     * @return 사용자 계정 정보 데이터베이스의 key 값에 해당하는 Object
     */
    public Object get(final String key) {
        return attributes.get(key);
    }

    /**
     * 사용자 계정 정보 데이터베이스 key 값에 해당하는 Object를 설정한다.
     *
     * @param key   사용자 계정 정보 데이터베이스의 key
     * @param value 사용자 계정 정보 데이터베이스의 key 값에 해당하는 Object
     */
    public void put(final String key, final Object value) {
        attributes.put(key, value);
    }

    /**
     * 파라미터에 해당하는 map의 값을 사용자 계정 정보 데이터베이스에 추가한다.
     *
     * @param attributes 추가할 사용자 계정 정보
     */
    public void putAll(final Map<String, Object> attributes) {
        this.attributes.putAll(attributes);
    }

    /**
     * 사용자 계정 정보 데이터베이스를 "information" 키 아래에 담아 string 타입 json으로 변환한다.
     *
     * @return 사용자 계정 정보 데이터베이스를 string 타입 json으로 변환한 것
     */
    public String toJsonString() {
        // attributes can be null here when the Object constructor was given null.
        if (attributes == null) {
            return null;
        }

        // This produces {"information": {...attributes...}}. toJsonStringWithFlat returns the same
        // attributes without the wrapper.
        final Map<String, Map<String, Object>> information = new HashMap<String, Map<String, Object>>() {{
            put("information", attributes);
        }};
        try {
            return JsonUtil.toJSONString(information);
        } catch (final JSONException e) {
            return null;
        }
    }

    /**
     * 사용자 계정 정보 데이터베이스를 string 타입 json으로 변환한다.
     *
     * @return 사용자 계정 정보 데이터베이스를 string 타입 json으로 변환한 것
     */
    public String toJsonStringWithFlat() {
        try {
            return JsonUtil.toJSONString(attributes);
        } catch (final JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (this.attributes == null) {
            return null;
        }

        return this.attributes.toString();
    }
}
