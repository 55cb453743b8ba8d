package com.pridalio.android.push.analytics.queue;

import com.pridalio.android.push.PushLog;

import java.io.IOException;
import java.util.Iterator;

/**
 * A queue of objects backed by a {@link QueueFile}.
 */
public class ObjectQueue<E> implements Iterable<E> {

    private static final String TAG = "b";
    private final QueueFile file;
    private final Converter converter;

    /**
     * Constructor of ObjectQueue. Opens the given queue file.
     *
     * @param file      QueueFile instance that already have fixed file max size
     * @param converter Converter instance when the objects enqueued/dequeued to/from
     */
    public ObjectQueue(QueueFile file, Converter converter) throws IOException {
        this.file = file;
        this.converter = converter;

        // A file that cannot be opened, or is 16 bytes or smaller, fails construction with
        // IOException.
        this.file.open();
    }

    /**
     * Returns the head of this queue, or Null if this queue is empty.
     *
     * @return Head element of this queue instance, If this queue is empty return null
     */
    public E peek() {
        // Returns null for an empty queue, an I/O error or an unreadable entry. An unreadable head
        // stays in the file.
        try {
            byte[] peekData = file.peek();
            if (peekData != null && peekData.length > 0) {
                // Unchecked cast. A wrong type surfaces as ClassCastException where the caller
                // uses the result.
                return (E) converter.deserialize(peekData);
            }
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to peek from queue file", e);
        } catch (ClassNotFoundException e) {
            PushLog.error(TAG, "Failed to convert object", e);
        }
        return null;
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return Number of elements in this queue.
     */
    public int size() {
        // Counts entries, not bytes.
        return file.size();
    }

    /**
     * Returns the remaining capacity of this queue.
     *
     * @return Remaining capacity of this queue.
     */
    public int remainingBytes() {
        // File length minus bytes in use, where bytes in use include the 16-byte header.
        return file.remainingBytes();
    }

    /**
     * Compute iterator of this queue.
     *
     * @return get iterator of this queue.
     */
    @Override
    public Iterator<E> iterator() {
        return new ObjectQueueIterator(file.iterator());
    }

    /**
     * Inserts the specified element into this queue if it is possible to do so immediately without violating capacity restrictions,
     * returning true upon success and false otherwise.
     *
     * @param event Event instance
     */
    public boolean add(E event) {
        try {
            // A serialization or write failure returns false and the event is lost, not thrown.
            return file.offer(converter.serialize(event));
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to enqueue", e);
            return false;
        }
    }

    /**
     * Removes the head element of this queue.
     *
     * @throws IOException If there is an I/O error while writing to the underlying file.
     */
    public void clear() throws IOException {
        // Despite the name, removes only the head element. On an empty queue it does nothing.
        file.removeFirst();
    }

    /**
     * Returns the size of the element in the byte array.
     *
     * @param event Element object
     * @return The size of the element in the byte array.
     * @throws IOException If the element cannot be serialized.
     */
    public int entrySize(E event) throws IOException {
        // Runs a full serialization just to measure the entry. The result is the serialized length
        // plus 4.
        return file.entrySize(converter.serialize(event));
    }

    /**
     * {@link Converter} convert object to byte array and byte array to object.
     *
     * @param <T> Object that want to convert to byte array and convert byte array to object.
     */
    public interface Converter<T> {
        /**
         * deserialize must accept exactly what serialize produced for the queue to round-trip.
         */
        T deserialize(byte[] bytes) throws IOException, ClassNotFoundException;

        byte[] serialize(T object) throws IOException;
    }

    /**
     * ObjectQueue iterator that deserializes objects on demand.
     */
    private final class ObjectQueueIterator implements Iterator<E> {

        /**
         * Byte array iterator.
         */
        final Iterator<byte[]> delegate;

        /**
         * Constructor of the ObjectQueueIterator class.
         *
         * @param delegate byte array iterator
         */
        ObjectQueueIterator(Iterator<byte[]> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            byte[] nextData = delegate.next();
            try {
                // Converter's checked exceptions are thrown unchecked because Iterator.next cannot
                // declare them.
                return (E) converter.deserialize(nextData);
            } catch (IOException e) {
                QueueFile.rethrow(e);
            } catch (ClassNotFoundException e) {
                QueueFile.rethrow(e);
            }

            /* This isn't needed since rethrow() above already throws. */
            return null;
        }

        @Override
        public void remove() {
            // QueueFile allows this only for the head, right after the first next().
            delegate.remove();
        }
    }
}
