/*
 * Round-trips a nested map through JsonHelper: maps become JSONObjects and lists become JSONArrays
 * at any depth, while a null value becomes JSONObject.NULL. Turning the JSON back with toMap must
 * give a map equal to the first, so NULL has to come back as null and arrays as lists.
 */
package com.pridalio.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void nestedValuesGoToJsonAndBack() throws Exception {
        Map<String, Object> inner = new HashMap<>();
        inner.put("level", "ERROR");
        inner.put("none", null);
        Map<String, Object> map = new HashMap<>();
        map.put("user", inner);
        // Mixes an int, a string, a nested list and a map so that each kind of element appears
        // inside an array.
        map.put("list", Arrays.asList(1, "two", Arrays.asList(true), inner));

        JSONObject json = (JSONObject) new JsonHelper(map).toJson();
        assertEquals("ERROR", json.getJSONObject("user").getString("level"));
        assertEquals(JSONObject.NULL, json.getJSONObject("user").get("none"));
        JSONArray list = json.getJSONArray("list");
        assertEquals(true, list.getJSONArray(2).getBoolean(0));
        assertEquals("ERROR", list.getJSONObject(3).getString("level"));

        // Parsed again from text, so toMap works on freshly parsed JSON rather than the objects
        // toJson built.
        assertEquals(map, new JsonHelper(new JSONObject(json.toString())).toMap());
    }
}
