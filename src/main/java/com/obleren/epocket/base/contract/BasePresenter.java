package com.obleren.epocket.base.contract;

public interface BasePresenter {

    void start();

    /** Releases the presenter's subscriptions when its view goes away. */
    void destroy();
}
