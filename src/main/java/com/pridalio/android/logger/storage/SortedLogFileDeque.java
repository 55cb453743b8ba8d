/*
 * A deque of log files kept in File's natural order, which compares path names. Every insertion
 * re-sorts the whole LinkedList, so addFirst, addLast, push and offer all put an element where its
 * path sorts, not at the end they name. Removals need no re-sort because removing keeps the order.
 * The Deque and Queue methods delegate to the Log-named helpers or straight to the list.
 */
package com.pridalio.android.logger.storage;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

class SortedLogFileDeque extends AbstractQueue<LogFile> implements Deque<LogFile> {
    private LinkedList<LogFile> queue;

    SortedLogFileDeque(Collection<? extends LogFile> collection) {
        queue = new LinkedList<>(collection);
        sortQueue();
    }

    private void sortQueue() {
        // The sort is stable and the list allows equal paths, so duplicates end up side by side.
        Collections.sort(queue);
    }

    public void insertFirst(LogFile e) {
        queue.addFirst(e);
        sortQueue();
    }

    @Override
    public void addFirst(LogFile e) {
        insertFirst(e);
    }

    @Override
    public void addLast(LogFile e) {
        insertLast(e);
    }

    public void insertLast(LogFile e) {
        queue.addLast(e);
        sortQueue();
    }

    /**
     * Always returns true since the list never refuses an element; offerFirst passes this on.
     */
    public boolean tryInsertFirst(LogFile e) {
        insertFirst(e);
        return true;
    }

    public boolean tryInsertLast(LogFile e) {
        insertLast(e);
        return true;
    }

    @Override
    public Iterator<LogFile> descendingIterator() {
        return queue.descendingIterator();
    }

    /**
     * Throws NoSuchElementException when empty, like the get and remove methods; the peek and poll
     * methods return null instead.
     */
    public LogFile firstLog() {
        return queue.getFirst();
    }

    @Override
    public LogFile getFirst() {
        return firstLog();
    }

    @Override
    public LogFile getLast() {
        return lastLog();
    }

    public LogFile lastLog() {
        return queue.getLast();
    }

    @Override
    public Iterator<LogFile> iterator() {
        return queue.iterator();
    }

    /**
     * Re-sorts only when the list accepted the element, which a LinkedList always does.
     */
    public boolean offerLog(LogFile logBatch) {
        boolean res = queue.offer(logBatch);
        if (res) {
            sortQueue();
        }
        return res;
    }

    @Override
    public boolean offer(LogFile logBatch) {
        return offerLog(logBatch);
    }

    @Override
    public boolean offerFirst(LogFile e) {
        return tryInsertFirst(e);
    }

    @Override
    public boolean offerLast(LogFile e) {
        return tryInsertLast(e);
    }

    public LogFile peekFirstLog() {
        return queue.peekFirst();
    }

    /**
     * The head is the smallest path, the same element peekFirstLog returns.
     */
    public LogFile peekHeadLog() {
        return queue.peek();
    }

    @Override
    public LogFile peekFirst() {
        return peekFirstLog();
    }

    @Override
    public LogFile peekLast() {
        return peekLastLog();
    }

    public LogFile peekLastLog() {
        return queue.peekLast();
    }

    /**
     * FileLogStorage takes its oldest batch from here, so oldest means first in path order.
     */
    public LogFile pollFirstLog() {
        return queue.pollFirst();
    }

    @Override
    public LogFile peek() {
        return peekHeadLog();
    }

    @Override
    public LogFile pollFirst() {
        return pollFirstLog();
    }

    @Override
    public LogFile pollLast() {
        return pollLastLog();
    }

    public LogFile pollLastLog() {
        return queue.pollLast();
    }

    public LogFile pollHeadLog() {
        return queue.poll();
    }

    @Override
    public LogFile poll() {
        return pollHeadLog();
    }

    /**
     * Pops from the head, the counterpart of pushLog, whose insert re-sorts.
     */
    public LogFile popLog() {
        return removeFirstLog();
    }

    @Override
    public LogFile pop() {
        return popLog();
    }

    public void pushLog(LogFile e) {
        insertFirst(e);
    }

    @Override
    public void push(LogFile e) {
        pushLog(e);
    }

    public LogFile removeFirstLog() {
        return queue.removeFirst();
    }

    @Override
    public LogFile removeFirst() {
        return removeFirstLog();
    }

    /**
     * Matches by File.equals, that is, the same path.
     */
    @Override
    public boolean removeFirstOccurrence(Object o) {
        return queue.removeFirstOccurrence(o);
    }

    public LogFile removeLastLog() {
        return queue.removeLast();
    }

    @Override
    public LogFile removeLast() {
        return removeLastLog();
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        return queue.removeLastOccurrence(o);
    }

    @Override
    public int size() {
        return queue.size();
    }
}
