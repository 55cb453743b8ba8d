/*
 * Exposes four contact APIs to the engine bridge: opening the contact screen and requesting the
 * contact URL, each with or without a configuration. Each registered delegate receives the raw
 * request JSON and a listener, and replies go out through onSendMessage carrying the scheme and
 * handle from the request envelope together with the original JSON. Results and callback errors
 * travel in a NativeMessage. An exception thrown while starting a call is reported as error code
 * 12001, and a configuration that fails to parse is reported as code 4.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.Map;

public class GamebaseContactPlugin {

    /**
     * prefix marks logged warnings, while domain is passed to every error message this plugin
     * builds.
     */
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseContactPlugin.class.getSimpleName());
    private String domain = GamebasePluginUtil.makeDomain(GamebaseContactPlugin.class.getSimpleName());

    // GamebaseContactPlugin APIs.
    private class GamebaseContact {
        public static final String CONTACT_API_OPEN_CONTACT = "gamebase://openContact";
        public static final String CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION = "gamebase://openContactWithConfiguration";
        public static final String CONTACT_API_REQUEST_CONTACT_URL = "gamebase://requestContactURL";
        public static final String CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION = "gamebase://requestContactURLWithConfiguration";
    }

    /**
     * Each scheme string maps to one private method; the engine picks the method by the scheme it
     * sends.
     */
    public GamebaseContactPlugin() {
        // Set the GamebaseContactPlugin delegates.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_OPEN_CONTACT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                openContact(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                openContactWithConfiguration(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_REQUEST_CONTACT_URL, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                requestContactURL(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
                requestContactURLWithConfiguration(jsonData, gamebaseListener);
            }
        });
    }

    private void openContact(final String jsonData, final GamebaseListener gamebaseListener) {
        try {
            // Opens against whatever activity GamebaseEngine reports as current; an exception
            // thrown before the callback is set up falls to the catch below.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException error) {
                    Gson gson = new Gson();
                    // The envelope is parsed only when the callback fires, since only its scheme
                    // and handle are needed to address the reply.
                    EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
                    // error is whatever the contact call reported; this reply carries no data,
                    // only the error.
                    gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            Gson gson = new Gson();
            EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
            // Failures while starting the call are reported as 12001 with the plugin domain and
            // the exception itself.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Gson fills this from the envelope's jsonData by matching field names to JSON keys; any key
     * that is absent leaves its field null.
     */
    public class Configuration {
        public String userName;
        public Map<String, String> extraData;
        public String additionalURL;
        public Map<String, String> additionalParameters;
    }

    private void openContactWithConfiguration(final String jsonData, final GamebaseListener gamebaseListener) {
        Gson gson = new Gson();
        // The envelope is parsed up front here because both error paths below need its scheme and
        // handle.
        EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());

        ContactConfiguration contactConfig = null;
        GamebaseContactPlugin.Configuration configuration = null;

        try {
            // Gson returns null when jsonData is null, so configuration then stays null and the
            // builder step below throws, which is reported as 12001 rather than 4.
            configuration = new Gson().fromJson(engineMessage.jsonData, new Configuration().getClass());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Code 4 marks a configuration that could not be parsed, kept separate from 12001,
            // which covers failures after parsing.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            // additionalParameters is passed to the builder here, as in
            // requestContactURLWithConfiguration.
            contactConfig = ContactConfiguration.newBuilder()
                    .setUserName(configuration.userName)
                    .setExtraData(configuration.extraData)
                    .setAdditionalURL(configuration.additionalURL)
                    .setAdditionalParameters(configuration.additionalParameters)
                    .build();

            // Building happens inside this try, so an exception from the builder or from opening
            // is reported the same way.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), contactConfig, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException error) {
                    Gson gson = new Gson();
                    EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
                    gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Reuses the envelope parsed at the top instead of parsing jsonData again.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void requestContactURL(final String jsonData, final GamebaseListener gamebaseListener) {
        try {
            // No configuration is sent; the URL arrives asynchronously in the callback.
            Gamebase.Contact.requestContactURL(new GamebaseDataCallback<String>() {
                @Override
                public void onCallback(String contactUrl, GamebaseException error) {
                    Gson gson = new Gson();
                    EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
                    // The URL goes in the NativeMessage's data slot and may be null when error is
                    // set.
                    gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, contactUrl, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            Gson gson = new Gson();
            EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
            // Unlike the callback path, this reply carries no URL, only error 12001 built from the
            // exception.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void requestContactURLWithConfiguration(final String jsonData, final GamebaseListener gamebaseListener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());

        GamebaseContactPlugin.Configuration configuration = null;

        try {
            // Same parsing as in openContactWithConfiguration: a syntax error becomes code 4,
            // while null jsonData yields a null configuration that fails in the builder below.
            configuration = new Gson().fromJson(engineMessage.jsonData, new Configuration().getClass());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            // The configuration is built inline as the first argument, so a builder exception is
            // thrown inside the try and reported as 12001.
            Gamebase.Contact.requestContactURL(
                    ContactConfiguration.newBuilder()
                            .setUserName(configuration.userName)
                            .setExtraData(configuration.extraData)
                            .setAdditionalURL(configuration.additionalURL)
                            .setAdditionalParameters(configuration.additionalParameters)
                            .build(), new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String contactUrl, GamebaseException error) {
                            Gson gson = new Gson();
                            EngineMessage engineMessage = gson.fromJson(jsonData, new EngineMessage().getClass());
                            // The reply uses a fresh parse of jsonData rather than the envelope
                            // above, and puts the URL in the data slot.
                            gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, contactUrl, null));
                        }
                    });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Uses the scheme and handle parsed at the top, with the plugin domain and the
            // exception.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }
}
