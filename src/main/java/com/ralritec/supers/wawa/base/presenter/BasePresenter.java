/*
 * Holds the view through a WeakReference, so the view can still be garbage-collected. getView
 * throws until attach is called and returns null once the view is gone, so callers check
 * isAttached first.
 */
package com.ralritec.supers.wawa.base.presenter;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<P> {
    protected WeakReference<P> reference;

    public void attach(P view) {
        reference = new WeakReference<P>(view);
    }

    public P getView() {
        if (reference == null) {
            throw new RuntimeException("does not invoke attach method");
        } else {
            return reference.get();
        }
    }

    public boolean isAttached() {
        return reference != null && reference.get() != null;
    }

    public void detach() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }
}
