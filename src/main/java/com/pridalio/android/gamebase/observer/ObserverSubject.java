package com.pridalio.android.gamebase.observer;

/**
 * Holds the observers and hands each dispatched update on to them.
 */
public interface ObserverSubject {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObservers(ObserverMessage message);

    void clearObservers();

    void dispatch(ObserverData observerData);
}
