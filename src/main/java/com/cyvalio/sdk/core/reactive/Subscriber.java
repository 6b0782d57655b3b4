/*
 * Declares callbacks for receiving a subscription, items, and an error or completion signal.
 */
package com.cyvalio.sdk.core.reactive;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T item);
    void onError(Throwable error);
    void onComplete();
}
