package com.dornebex.base;

/**
 * The presenter of a user-centre screen: it runs the screen's requests and answers through the
 * screen's view interface, which BaseActivity attaches.
 */
public abstract class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}
