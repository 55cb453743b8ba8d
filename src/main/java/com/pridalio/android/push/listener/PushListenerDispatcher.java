/*
 * Keeps one PushListener per PushListener.Type and turns push events into Runnable tasks for
 * whichever listener is registered. Each dispatch method reads the listener for its type under the
 * instance lock, wraps it with the event in the matching task class and passes the task to
 * TaskRunner.run; when no listener is registered, the event is dropped.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.util.TaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 적당한 [Listener]{@link PushListener}에 수신된 결과물을 전달하기 위한 Task를 제공하는 클래스입니다.
 */
public class PushListenerDispatcher {

    /**
     * Guarded by this instance's lock through setListener and getListener, and holds at most one
     * listener per type.
     */
    private Map<PushListener.Type, PushListener> listeners;

    /**
     * 이 클래스의 객체를 반환합니다.<br/>
     * 이 클래스는 싱글톤 객체입니다.
     *
     * @return 이 클래스의 객체<br/>이 객체는 싱글톤 객체입니다.
     */
    public static PushListenerDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PushListenerDispatcher() {
        listeners = new HashMap<>();
    }

    /**
     * A null listener unregisters the type and a new one replaces the old; the listener must
     * implement the interface its task casts to, such as ActionListener for RECEIVE_ACTION, or the
     * cast fails when the task runs.
     */
    public synchronized void setListener(PushListener.Type type, PushListener listener) {
        if (listener != null) {
            listeners.put(type, listener);
        } else {
            listeners.remove(type);
        }
    }

    public synchronized PushListener getListener(PushListener.Type type) {
        return listeners.get(type);
    }

    public void dispatchReceiveMessage(ToastPushMessage message, boolean isFromService) {
        PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);
        if (listener != null) {
            TaskRunner.run(new ReceiveMessageTask(this, listener, message, isFromService));
        }
    }

    public void dispatchReceiveAction(PushAction action) {
        PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);
        if (listener != null) {
            TaskRunner.run(new ReceiveActionTask(this, listener, action));
        }
    }

    public void dispatchClickNotification(ToastPushMessage message) {
        PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);
        if (listener != null) {
            TaskRunner.run(new ClickMessageTask(this, listener, message));
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static final PushListenerDispatcher INSTANCE = new PushListenerDispatcher();
    }
}
