/*
 * Registers two async delegates with the DelegateManager that turn engine JSON requests into
 * analytics calls: one sets game user data, the other traces a level-up. Each request arrives as
 * an EngineMessage envelope whose jsonData field holds a second JSON object with the actual
 * values. If reading those values fails, the exception is logged and the request is dropped.
 * Neither method sends anything back through the listener it receives.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import org.json.JSONObject;

public class GamebaseAnalyticsPlugin {

    /**
     * Put in front of each warning this plugin logs.
     */
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseAnalyticsPlugin.class.getSimpleName());
    private String domain = GamebasePluginUtil.makeDomain(GamebaseAnalyticsPlugin.class.getSimpleName());

    // GamebaseAnalyticsPlugin APIs.
    private class GamebaseAnalytics {
        public static final String ANALYTICS_API_SET_GAME_USER_DATA = "gamebase://setGameUserData";
        public static final String ANALYTICS_API_TRACE_LEVEL_UP = "gamebase://traceLevelUp";
    }

    // GameUserData key.
    private static final String USER_LEVEL = "userLevel";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHARACTER_ID = "characterId";
    private static final String CLASS_ID = "characterClassId";

    // LevelUpData key.
    private static final String LEVEL_UP_TIME = "levelUpTime";

    /**
     * The delegates exist only once an instance is constructed; each listener just forwards the
     * raw JSON and listener to the matching private method.
     */
    public GamebaseAnalyticsPlugin() {
        // Set the GamebaseAnalyticsPlugin delegates.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_SET_GAME_USER_DATA, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                setGameUserData(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_TRACE_LEVEL_UP, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                traceLevelUp(jsonData, gamebaseListener);
            }
        });
    }

    private void setGameUserData(String jsonData, GamebaseListener gamebaseListener) {
        Gson gson = new Gson();
        // The outer string is parsed with Gson outside the try below, so an exception thrown here
        // is not caught by this method.
        EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());

        int userLevel;
        String channelId;
        String characterId;
        String classId;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            // optInt yields 0 when userLevel is missing or not numeric, so {"channelId":"c1"}
            // gives level 0 with channel "c1".
            userLevel = json.optInt(USER_LEVEL);
            channelId = GamebaseJsonUtil.optString(json, CHANNEL_ID);
            characterId = GamebaseJsonUtil.optString(json, CHARACTER_ID);
            classId = GamebaseJsonUtil.optString(json, CLASS_ID);

        } catch (Exception e) {
            // Any exception while reading the inner JSON ends the call without setting user data
            // or notifying the listener.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // The level goes through the constructor; the three identifiers are assigned afterward and
        // may be whatever optString returned.
        GameUserData gameUserData = new GameUserData(userLevel);
        gameUserData.channelId = channelId;
        gameUserData.characterId = characterId;
        gameUserData.classId = classId;

        Gamebase.Analytics.setGameUserData(gameUserData);
    }

    private void traceLevelUp(String jsonData, GamebaseListener gamebaseListener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());

        int userLevel;
        long levelUpTime;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            userLevel = json.optInt(USER_LEVEL);
            // optLong yields 0 when levelUpTime is missing, and the value is passed on unchanged,
            // with no unit conversion.
            levelUpTime = json.optLong(LEVEL_UP_TIME);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        Gamebase.Analytics.traceLevelUp(new LevelUpData(userLevel, levelUpTime));
    }
}
