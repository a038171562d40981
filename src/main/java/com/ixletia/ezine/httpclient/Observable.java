/*
 * Keeps the set of observers that replies may go to, and delivers a reply to an observer only
 * while it is in that set. The list is guarded by this object's lock. update is called outside the
 * lock, so an observer can unregister itself while it handles a reply.
 */
package com.ixletia.ezine.httpclient;

import com.ixletia.ezine.response.BaseResponse;

import java.util.ArrayList;

/**
 * The registry of the observers that results are delivered to. A result reaches an observer only
 * while it is registered, so deleteObserver stops late replies.
 */
public class Observable {
    private final ArrayList<Observer> mObservers = new ArrayList<Observer>();

    public synchronized void addObserver(Observer o) {
        // null and duplicates are ignored, so each observer appears at most once and a single
        // remove clears it.
        if (o != null && !mObservers.contains(o)) {
            mObservers.add(o);
        }
    }

    public synchronized boolean deleteObserver(Observer o) {
        return mObservers.remove(o);
    }

    /**
     * Calls o.update(this, r) when o is registered.
     */
    protected void notifyObserver(Observer o, BaseResponse r) {
        boolean registered;
        synchronized (this) {
            registered = mObservers.contains(o);
        }
        if (registered) {
            o.update(this, r);
        }
    }
}
