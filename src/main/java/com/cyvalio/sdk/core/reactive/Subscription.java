/*
 * Declares the link through which a subscriber asks for n more items or stops.
 */
package com.cyvalio.sdk.core.reactive;

public interface Subscription {
    void request(long n);
    void cancel();
}
