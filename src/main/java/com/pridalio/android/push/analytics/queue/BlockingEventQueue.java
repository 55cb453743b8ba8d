package com.pridalio.android.push.analytics.queue;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock-guarded ObjectQueue. put waits for free bytes and take waits for an element. take only
 * peeks, so the consumer removes the head with clear.
 */
public class BlockingEventQueue<E> extends ObjectQueue<E> {

    private final static String TAG = "a";
    private final ReentrantLock lock = new ReentrantLock();

    private final Condition notFull = lock.newCondition();

    private final Condition notEmpty = lock.newCondition();

    /**
     * Constructor of BlockingEventQueue class
     *
     * @param file      QueueFile instance that already have fixed file max size
     * @param converter Converter instance when the objects enqueued/dequeued to/from
     */
    public BlockingEventQueue(QueueFile file, Converter converter) throws IOException {
        super(file, converter);
    }

    /**
     * Must be called with the lock held. It signals even when the add failed, which is harmless
     * because take rechecks size in its loop.
     */
    private boolean addAndSignal(E event) {
        boolean isSuccess = super.add(event);
        notEmpty.signal();
        return isSuccess;
    }

    /**
     * Inserts the specified element at the tail of this queue.
     * Waits for space to become available if the queue is full.
     *
     * @param event Event instance
     */
    public void put(E event) throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // Serialized length plus the 4-byte length prefix.
            int size = entrySize(event);
            // On an empty 20480-byte file the most that can ever be free is 20464 bytes. A larger
            // event never fits, so put drops it once the queue is empty.
            while (remainingBytes() < size) {
                if (super.size() == 0) {
                    Log.e(TAG, "Event too large for queue, dropped");
                    notFull.signal();
                    return;
                }
                notFull.await();
            }
            addAndSignal(event);
        } catch (IOException e) {
            Log.e(TAG, "Failed to put", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the head of this queue without removing it, waiting if necessary until an element becomes available.
     *
     * @return Head event instance
     */
    public E take() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // Looping on the condition guards against spurious wake-ups.
            while (super.size() == 0)
                notEmpty.await();
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<E> iterator() {
        return new BlockingIterator(super.iterator());
    }

    @Override
    public void clear() throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clear();
            // Freeing the head wakes one waiting put.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingBytes() {
        // The lock is reentrant, so put can call this while already holding it.
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.remainingBytes();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    /**
     * next and remove run under the queue lock, and remove also wakes a waiting put. hasNext does
     * not lock.
     */
    private final class BlockingIterator implements Iterator<E> {

        final Iterator<E> delegate;

        BlockingIterator(Iterator<E> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            final ReentrantLock lock = BlockingEventQueue.this.lock;
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void remove() {
            final ReentrantLock lock = BlockingEventQueue.this.lock;
            lock.lock();
            try {
                delegate.remove();
                notFull.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
