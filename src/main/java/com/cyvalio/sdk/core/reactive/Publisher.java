/*
 * Declares a source that delivers items of T to each subscriber that registers.
 */
package com.cyvalio.sdk.core.reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
