package com.pridalio.android.push.analytics.dispatcher;

import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.queue.ObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialize or Deserialize AnalyticsEvent instances.
 */

public class EventSerializer implements ObjectQueue.Converter {

    /**
     * Casts without checking, so anything but an AnalyticsEvent fails with ClassCastException.
     * ObjectOutputStream also requires the event to be Serializable.
     */
    @Override
    public byte[] serialize(Object object) throws IOException {
        return serializeEvent((AnalyticsEvent) object);
    }

    /**
     * Deserialize event's byte array to an AnalyticsEvent.
     *
     * @param bytes Serialized event's byte array.
     * @return Event instance.
     * @throws IOException            If the stream cannot be read for any reason.
     * @throws ClassNotFoundException If a class referenced in the stream cannot be found.
     */

    public AnalyticsEvent deserializeEvent(byte[] bytes) throws IOException, ClassNotFoundException {

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        ObjectInputStream ois;
        ois = new ObjectInputStream(bais);

        // Bytes holding another type fail here with ClassCastException.
        return (AnalyticsEvent) ois.readObject();
    }

    @Override
    public Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        return deserializeEvent(bytes);
    }

    /**
     * Serialize event instance to an byte array.
     *
     * @param event Event instance.
     * @return Serialized event's byte array.
     * @throws IOException If the stream cannot be opened for any reason.
     */

    public byte[] serializeEvent(AnalyticsEvent event) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        oos = new ObjectOutputStream(baos);
        // Stored entries use Java serialization, so changing AnalyticsEvent's fields can make
        // events already in the queue file unreadable.
        oos.writeObject(event);

        return baos.toByteArray();
    }
}
