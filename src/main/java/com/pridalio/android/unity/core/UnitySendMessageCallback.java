package com.pridalio.android.unity.core;

/**
 * Unity callback interface receiving result message by means of "SendMessage" method
 */
public class UnitySendMessageCallback implements UnityCallback {
    private static final String TAG = "UnitySendMessageCallback";
    /**
     * Used when no object name is given. Unity's SendMessage targets a GameObject by name, so the
     * scene needs an object with this name.
     */
    private static final String DEFAULT_OBJECT_NAME = "UnityToastSDKPlugin";

    private String mObjectName;
    private String mMethodName;

    /**
     * @param methodName method name "SendMessage" calls
     */
    public UnitySendMessageCallback(String methodName) {
        this(DEFAULT_OBJECT_NAME, methodName);
    }

    /**
     * Each game defines its own script device, delivers the message to it
     *
     * @param objectName name of own script object
     * @param methodName method name "SendMessage" calls
     */
    public UnitySendMessageCallback(String objectName, String methodName) {
        mObjectName = objectName;
        mMethodName = methodName;
    }

    @Override
    public void onCallback(String message) {
        final String objectName = mObjectName;
        final String methodName = mMethodName;

        // Failures are logged at debug level inside sendToUnity and never reach the caller.
        UnityReflection.sendToUnity(objectName, methodName, message);
    }
}
