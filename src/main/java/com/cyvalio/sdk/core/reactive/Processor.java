/*
 * Declares a stage that receives items of T and publishes items of R.
 */
package com.cyvalio.sdk.core.reactive;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
}
